package com.melrotra.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrotra.track.model.ModelPlatte;

import java.util.List;

/**
 * Plate list rows: the plate.
 */
public class AdapterPlatte extends BaseAdapter
{
	private Context context;
	private List<ModelPlatte> list;

	public AdapterPlatte(Context context, List<ModelPlatte> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(list.get(position).getPlatte());
		return convertView;
	}
}
