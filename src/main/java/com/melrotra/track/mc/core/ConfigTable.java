/*
 * Stores settings as the columns of a single row with key 1 in a table named config, whose columns
 * come from the public fields of the object passed in. Each set overload writes one named column
 * of that row through updateData. The getters read one column of it back by name.
 */
package com.melrotra.track.mc.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class ConfigTable extends BaseTable {
 

	public ConfigTable(Context context, Object object) {
		// Uses the default key column id without autoincrement.
		super(context,object,"config");
	}
	
	public long set(String name,int val)
	{
		ContentValues values = new ContentValues();
		values.put(name, val);
		
		// updateData only updates. If row 1 does not exist, nothing is written and 0 is returned,
		// so that row must be inserted first.
		return updateData(1,values);
	}
	
	public long set(String name,String val)
	{
		ContentValues values = new ContentValues();
		values.put(name, val);
		return updateData(1,values);
	}
	
	public long set(String name,boolean val)
	{
		ContentValues values = new ContentValues();
		// The boolean is stored as 1 or 0, which is what getBooleanVal expects.
		values.put(name, val);
		return updateData(1,values);
	}
	
	public long set(String name,double val)
	{
		ContentValues values = new ContentValues();
		values.put(name, val);
		return updateData(1,values);
	}
	
	public long set(String name,float val)
	{
		ContentValues values = new ContentValues();
		values.put(name, val);
		return updateData(1,values);
	}
	
	public long set(String name,long val)
	{
		ContentValues values = new ContentValues();
		values.put(name, val);
		return updateData(1,values);
	}
	
	public String getStrVal(String name,String def)
	{
		String out=getStrVal(name);
		
		// Both a missing row and an empty value fall back to def.
		if(out==null || out.length() == 0 )
			out=def;
		
		return out;
	}
	
	public String getStrVal(String name)
	{
		String out = null;
		
		// Opens only when the handle is closed; the other getters call open every time.
		if(!database.isOpen())
		{
			log("getStrVal->open");
			open();
		}
		
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMN, COLUMN_ID + "=1", null, null, null, null);
		
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) cursor.close();
			close();
			return null;
		} else {
			cursor.moveToFirst();
			
			// name must be a column of the config table; the index is looked up in the ALL_COLUMN
			// result.
			int index = cursor.getColumnIndex(name);
			
			out=cursor.getString(index);
			cursor.close();

			close();
			return out;
		}
	}
	
	public int getIntVal(String name)
	{
		int out = 0;
		
		open();
		
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMN, COLUMN_ID + "=1", null, null, null, null);
		
		// With no row 1, this returns 0; getBooleanVal likewise returns false.
		if (cursor.getCount() == 0) {
			cursor.close();
			return out;
		} else {
			cursor.moveToFirst();
			
			int index = cursor.getColumnIndex(name);
			
			out=cursor.getInt(index);
			cursor.close();

			close();
			return out;
		}
	}
	
	public boolean getBooleanVal(String name)
	{
		boolean out = false;
		
		open();
		
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMN, COLUMN_ID + "=1", null, null, null, null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			return out;
		} else {
			cursor.moveToFirst();
			
			int index = cursor.getColumnIndex(name);
			
			// Only a stored 1 reads as true; 0 or any other number is false.
			out = cursor.getInt(index) == 1;
			cursor.close();
			
			close();
			return out;
		}
	}
}
