/*
 * Reads and writes the single configuration row with id 1 through ConfigTable's database helpers.
 * logout resets the user, fleet, vehicle and work fields in that row.
 */
package com.melrotra.track.mc.etc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrotra.track.mc.core.ConfigTable;

public class Config extends ConfigTable {

	public Config(Context context) {
		super(context, new ConfigData());
	}
	
	public ConfigData getAll()
	{
		ConfigData ret = null;
		open();
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMN, COLUMN_ID + "=" + 1, null, null, null, null);
		// When row 1 is absent, getAll returns null.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			ret = (ConfigData)cursorToData(new ConfigData(), cursor);
			
			close();
		}
		cursor.close();
		return ret;
	}
	
	public boolean getIsWork(){
		return getBooleanVal("isWork");
	}
	
	public void setIsWork(boolean val){
		ContentValues data  = new ContentValues();
		data.put("isWork", val);
		updateData(1, data);
	}
	
	public void logout(){
		
		ContentValues data  = new ContentValues();
		data.put("current_fleet", 0);
		data.put("current_vehicle", 0);
		data.put("user_id", 0);
		data.put("isWork", false);
		updateData(1, data);
		
	}

}
