/*
 * Binds ModelProfile entries to profile rows made of an optional image, a red-circle hint marker,
 * a caption and a value, reusing inflated views through the ViewHold tag. Any exception while
 * binding is logged and passed to LogHelper, and the view is still returned, possibly only partly
 * filled.
 */
package com.melrotra.track.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.model.ModelProfile;
import com.melrotra.track.render.ViewRedCircle;

import java.util.List;

public class AdapterProfile extends BaseAdapter 
{
	private Context context;
	private List<ModelProfile> list;
	
	public AdapterProfile(Context context, List<ModelProfile> list) 
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() 
	{
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return (list != null ? list.get(position) : null);
	}

	@Override
	public long getItemId(int position) 
	{
		// Needs a non-null list, unlike getCount and getItem.
		return (list.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try
		{
	    	ViewHold hold = null;
			// Children are looked up only when a view is first inflated; recycled views bring
			// their ViewHold back through the tag.
			if (convertView == null) 
			{
				hold = new ViewHold();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_profile, null);
				hold.ivCanright = (ImageView)convertView.findViewById(R.id.pitem_imageview);
				hold.tvCaption = (TextView)convertView.findViewById(R.id.pitem_caption);
				hold.tvValue = (TextView)convertView.findViewById(R.id.pitem_value);
		        hold.ivHint = (ViewRedCircle)convertView.findViewById(R.id.pitem_hint);
				convertView.setTag(hold);
			} 
			else 
			{
				hold = (ViewHold)convertView.getTag();
			}
			
			// A value above 0 is used as a drawable resource id; 0 or less hides the image but
			// keeps its space.
			int image = list.get(position).getImageView();
			if (image > 0)
			{
				hold.ivCanright.setImageResource(image);
				hold.ivCanright.setVisibility(View.VISIBLE);
			}
			else
			{
				hold.ivCanright.setVisibility(View.INVISIBLE);
			}
			
			// Both branches set visibility, so a recycled view never keeps the hint state of
			// another row.
			if (list.get(position).isHint())
			{
			    hold.ivHint.setVisibility(View.VISIBLE);
			}
			else
			{
			    hold.ivHint.setVisibility(View.INVISIBLE);
			}
			hold.tvCaption.setText(list.get(position).getCaption());
			hold.tvValue.setText(list.get(position).getValue());
		}
		catch(Exception ex)
   		{
			// Errors are logged and uploaded here instead of propagating to the list view.
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
   		}

		return convertView;
	}
	
	class ViewHold 
	{
	    public ImageView ivCanright;
	    public TextView tvCaption;
	    public TextView tvValue;
	    public ViewRedCircle ivHint;
	}
}
