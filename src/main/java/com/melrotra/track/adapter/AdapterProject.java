/*
 * Binds ModelProject entries to project rows: a check image drawn from the selection flag, then
 * the type, the name, the JHWGRQ value, and a line built from TJSJ and TJSJDH of the wrapped
 * ProjectInfo. View reuse follows the ViewHold tag pattern, and exceptions are logged and uploaded
 * instead of being thrown. cityCodeName is a standalone lookup from a two-digit code string to a
 * fixed name string.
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
import com.melrotra.track.data.ProjectInfo;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.model.ModelProject;

import java.util.List;

public class AdapterProject extends BaseAdapter 
{
	private Context context;
	private List<ModelProject> list;
	
	public AdapterProject(Context context, List<ModelProject> list) 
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
			if (convertView == null) 
	    	{
				hold = new ViewHold();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_project, null);
				hold.ivSelect = (ImageView)convertView.findViewById(R.id.pitem_select);
				hold.pitem_type = (TextView)convertView.findViewById(R.id.pitem_type);
				hold.pitem_name = (TextView)convertView.findViewById(R.id.pitem_name);
				hold.pitem_date = (TextView)convertView.findViewById(R.id.pitem_date);
				hold.pitem_driver = (TextView)convertView.findViewById(R.id.pitem_driver);
				convertView.setTag(hold);
			} 
			else
			{
				hold = (ViewHold) convertView.getTag();
			}

			// The check image is set from the model flag on every bind, so a recycled view never
			// keeps another row's check state.
			if (list.get(position).isSelect())
			{
				hold.ivSelect.setImageResource(R.drawable.rectangle_check_pressed);
			}
			else
			{
				hold.ivSelect.setImageResource(R.drawable.rectangle_check);
			}
			
			ProjectInfo prj = list.get(position).getProject();
			hold.pitem_type.setText(prj.getType());
			hold.pitem_name.setText(prj.getName());
			hold.pitem_date.setText(prj.getJHWGRQ());
			String driver = prj.getTJSJ();
			// The literal text "null" is treated as empty, just like null and ""; any other value
			// shows, for example, "A - B", built from TJSJ and TJSJDH.
			if (driver == null || driver.equals("null") || driver.equals(""))
			{
				hold.pitem_driver.setText("");
			}
			else
			{
				hold.pitem_driver.setText(prj.getTJSJ() + " - " + prj.getTJSJDH());
			}
		}
		catch(Exception ex)
   		{
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
   		}

		return convertView;
	}

	/**
	 * Compares code against a fixed list of two-digit strings and returns the matching name, or ""
	 * for any other code. Matching is exact, so "011" or " 11" return "", and a null code throws
	 * NullPointerException at the first equals.
	 */
	String cityCodeName(String code)
	{
		String ret = "";
		if (code.equals("11"))
		{
			ret = "北京市";
		}
		else if (code.equals("12"))
		{
			ret = "天津市";
		}
		else if (code.equals("13"))
		{
			ret = "河北省";
		}
		else if (code.equals("14"))
		{
			ret = "山西省";
		}
		else if (code.equals("15"))
		{
			ret = "内蒙古自治区";
		}
		else if (code.equals("21"))
		{
			ret = "辽宁省";
		}
		else if (code.equals("22"))
		{
			ret = "吉林省";
		}
		else if (code.equals("23"))
		{
			ret = "黑龙江省";
		}
		else if (code.equals("31"))
		{
			ret = "上海市";
		}
		else if (code.equals("32"))
		{
			ret = "江苏省";
		}
		else if (code.equals("33"))
		{
			ret = "浙江省";
		}
		else if (code.equals("34"))
		{
			ret = "安徽省";
		}
		else if (code.equals("35"))
		{
			ret = "福建省";
		}
		else if (code.equals("36"))
		{
			ret = "江西省";
		}
		else if (code.equals("37"))
		{
			ret = "山东省";
		}
		else if (code.equals("41"))
		{
			ret = "河南省";
		}
		else if (code.equals("42"))
		{
			ret = "湖北省";
		}
		else if (code.equals("43"))
		{
			ret = "湖南省";
		}
		else if (code.equals("44"))
		{
			ret = "广东省";
		}
		else if (code.equals("45"))
		{
			ret = "广西省";
		}
		else if (code.equals("46"))
		{
			ret = "海南省";
		}
		else if (code.equals("50"))
		{
			ret = "重庆市";
		}
		else if (code.equals("51"))
		{
			ret = "四川省";
		}
		else if (code.equals("52"))
		{
			ret = "贵州省";
		}
		else if (code.equals("53"))
		{
			ret = "云南省";
		}
		else if (code.equals("54"))
		{
			ret = "西藏自治区";
		}
		else if (code.equals("61"))
		{
			ret = "陕西省";
		}
		else if (code.equals("62"))
		{
			ret = "甘肃省";
		}
		else if (code.equals("63"))
		{
			ret = "青海省 ";
		}
		else if (code.equals("64"))
		{
			ret = "宁夏自治区";
		}
		else if (code.equals("65"))
		{
			ret = "新疆自治区 ";
		}
		else if (code.equals("71"))
		{
			ret = "台湾省";
		}
		return ret;
	}
	/**
	 * Caches one row's check image and its four text views for reuse through the view tag.
	 */
	class ViewHold 
    {
		public ImageView ivSelect;
        TextView pitem_type;
        TextView pitem_name;
        TextView pitem_date;
        TextView pitem_driver;
    }
}
