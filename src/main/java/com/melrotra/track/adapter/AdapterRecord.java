/*
 * Binds ModelRecord entries, each wrapping a WorkRecord, to record rows. Each row shows a check
 * image from the selection flag, a title with the start time and cover values, a line of sheet and
 * engineer details, the status with elapsed duration, and a comment line whose prefix depends on
 * the application type. Start and end times are epoch-second strings, and a record without an end
 * time is measured up to now. Exceptions while binding are logged and uploaded, which can leave a
 * row partly filled.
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
import com.melrotra.track.TrackApplication;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.model.ModelRecord;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.DateUtil;

import java.util.List;

public class AdapterRecord extends BaseAdapter 
{
	private Context context;
	private List<ModelRecord> list;

	public AdapterRecord(Context context, List<ModelRecord> list)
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
	            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, null);
	            hold.ritem_title = (TextView)convertView.findViewById(R.id.ritem_title);
	            hold.ritem_info = (TextView)convertView.findViewById(R.id.ritem_info);
	            hold.ritem_status = (TextView)convertView.findViewById(R.id.ritem_status);
	            hold.ritem_comment = (TextView)convertView.findViewById(R.id.ritem_comment);
	    		hold.ivSelect = (ImageView)convertView.findViewById(R.id.ritem_select);
	            convertView.setTag(hold);
	        } 
	        else 
	        {
	            hold = (ViewHold) convertView.getTag();
	        }
	
	        if (list.get(position).isSelect())
	        {
	        	hold.ivSelect.setImageResource(R.drawable.rectangle_check_pressed);
	        }
	        else
	        {
	        	hold.ivSelect.setImageResource(R.drawable.rectangle_check);
	        }
	        
	        WorkRecord wr = list.get(position).getRecord();
	        // A non-numeric start time makes parseInt throw NumberFormatException, which the catch
	        // below handles, leaving the rest of this row unset.
	        int sec = Integer.parseInt(wr.getStartTime());
	        String timeStamp = DateUtil.sec2String(sec);
	        hold.ritem_title.setText(timeStamp + "  " + wr.getTrackCover() + "km" + "  走表(" + wr.getGetOnCover() + " - " + wr.getGetOffCover() + ")");
	        hold.ritem_info.setText(wr.getWorkSheetName() + "   -   " + wr.getWorkSheetPlatte() + "   -   " + wr.getEngineerName());

	        // The default end is the current time in seconds, used when the stored end time is
	        // empty or only one character long.
	        int iEndtime = (int)(System.currentTimeMillis() / 1000);
	        String endTime = wr.getEndTime();
	        if (endTime.length() > 1)
	        {
	        	iEndtime = Integer.parseInt(endTime);
	        }        
	        // E.g. start 1000 and end 8500 give 7500 s, so hours is 2 and minutes (7500 - 7200) /
	        // 60 = 5; leftover seconds are dropped, and with hours 0 only the minutes part is
	        // shown.
	        int duration = iEndtime - Integer.parseInt(wr.getStartTime());
	        int hours = duration / 3600;
	        int minutes = (duration - hours * 3600) / 60;
	
	        String sDuration = (hours>0?hours+"小时":"") + minutes + "分钟";
	        hold.ritem_status.setText(wr.getStatus() + " - " + sDuration);
	        // An app type of "employee" selects one comment prefix; any other value selects the
	        // other.
	        if (TrackApplication.getInstance().getAppType().equals("employee"))
	        {
	        	hold.ritem_comment.setText("评价司机：" + wr.getComment());
	        }
	        else
	        {
	        	hold.ritem_comment.setText("评价工程师：" + wr.getComment());
	        }
    	}
		catch(Exception ex)
   		{
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
   		}
        
        return convertView;
    }

    class ViewHold 
    {
	    public ImageView ivSelect;
	    public TextView ritem_title;
	    public TextView ritem_info;
	    public TextView ritem_status;
	    public TextView ritem_comment;
    }
}
