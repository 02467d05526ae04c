package com.melrotra.track.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrotra.track.model.ModelPhoto;

import java.util.List;

/**
 * Security photo rows: the photo, or nothing where it has not been taken.
 */
public class AdapterPhoto extends BaseAdapter
{
	private Context context;
	private List<ModelPhoto> list;

	public AdapterPhoto(Context context, List<ModelPhoto> list)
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
		return list.get(position).getIndex();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView photo = (ImageView) convertView;
		if (photo == null)
		{
			photo = new ImageView(context);
			photo.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
			photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		photo.setImageBitmap(BitmapFactory.decodeFile(list.get(position).getFilePath(), options));
		return photo;
	}
}
