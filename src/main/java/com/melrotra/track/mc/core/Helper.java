/*
 * Stateless helpers for a tracking app: distance in metres, clock strings and "HH:mm:ss" parsing,
 * URL encoding, toast, dialog and keyboard handling, and a reflective mobile-data switch. The time
 * helpers build on each other. getStringTime formats the local clock, getTimeWork turns "HH:mm:ss"
 * into seconds of the day, and checkTimeWork uses both to test the current time against a work
 * schedule. getTimeFromConfig puts today's date in front of a configured time of day.
 */
package com.melrotra.track.mc.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melrotra.track.utils.MymoLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Helper {
	
	public Helper()
	{
	}
	
	/**
	 * @param lat1
	 * 1点纬度 //
	 * @param lng1
	 * 1点经长度//
	 * @param lat2
	 * 2点纬度//
	 * @param lng2
	 * 2点经长度
	 * @return 距离单位米
	 */
	public double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// The spherical law of cosines gives the central angle in radians, and Math.min(1, ...)
		// keeps rounding from pushing the acos argument above 1, which would give NaN for equal
		// points. The angle becomes degrees, then 60 per degree, times 1.1515 miles, 1.609344 km
		// per mile and 1000, so one degree of arc gives about 111,190 m.
		return Math.acos(Math.min(1, Math.sin(Math.PI * lat1 / 180) * Math.sin(Math.PI
				* lat2 / 180)
				+ Math.cos(Math.PI * lat1 / 180) * Math.cos(Math.PI * lat2 / 180)
				* Math.cos((lng1 - lng2) * Math.PI / 180)))
				* 180 / Math.PI * 60 * 1.1515 * 1.609344 * 1000;// 单位转换为米
	}
	
	public long getLongTime()
	{
		java.util.Date today = new java.util.Date(System.currentTimeMillis());
		long time = today.getTime();
	    
	    return time;
	}
	
	public String getStringUrlEncode(String val)
	{
		// Stays null if the charset lookup fails; URLEncoder turns spaces into '+'.
		String res = null;
		try {
			res = URLEncoder.encode(val, "utf-8");
		} catch (UnsupportedEncodingException e) {
			 logE("getStringUrlEncode->UnsupportedEncodingException = " + e.getMessage());
		}
		return res;
	}
	
	/**
	 * @param username
	 * @return
	 * check username format for validate//
	 */
	public boolean usernameValidate(String username) {
		boolean checked = false;
		// The regex must match the whole string: at least three digits, a hyphen, then at least
		// one digit, so "123-4" passes and "12-4" fails; a null username throws.
		if ((username.matches("[0-9]+[0-9]+[0-9]+-[0-9]+"))
				&& username.length() > 0) {
			checked = true;
		}
		return checked;
	}
	
	public void showToastMessage(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * @param error
	 * error message//
	 * @param end_app
	 */
	public void alertMessageConnect(final Activity activity,
			final String error, final boolean end_app) {
		// Posted to the UI thread so callers on a worker thread can show the dialog; with
		// setCancelable(false), OK is the only way out, and end_app then finishes the activity.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(error)
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										if (end_app) {
											activity.finish();
										}
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();

				alert.show();
			}
		});
	}
	public void hideSoftKeyboard(Context context, EditText editText1, EditText editText2)
	{
		// Both EditTexts must be non-null; each one's window token is used to close the keyboard.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
			log("hideSoftKeyboard->ok");
		
	}
	@SuppressLint("SimpleDateFormat")
	public String getStringTimeGMT()
	{
		// Date parts are separated by colons and the zone is fixed to GMT, so the result ignores
		// the device zone.
		SimpleDateFormat dateFormatGmt  = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT+0"));


		System.out.println(""+dateFormatGmt.format(new Date()));

		String gg =  dateFormatGmt.format(new Date());


		return gg;
	}
	public String getStringToday()
	{
		 return getStringTime("yyyy-MM-dd");
	}
	
	public String getStringTime()
	{
		 return getStringTime("yyyy-MM-dd HH:mm:ss");
	}
	@SuppressLint("SimpleDateFormat")
	public String getStringTime(String format) {
		
		final Calendar c = Calendar.getInstance();
	      
	        SimpleDateFormat df = new SimpleDateFormat(format);
	        String formattedDate = df.format(c.getTime());
	     
	     return formattedDate;
	}
	
	@SuppressLint("SimpleDateFormat")
	public long getTimeFromConfig(String timeConfig)
	{
		// timeConfig must be "HH:mm:ss"; "08:30:00" yields the epoch millis of 08:30 local time
		// today, and any parse failure is logged and 0 returned.
		String fullTime = getStringToday() + " " + timeConfig;
		
		long ret = 0;
		try {
	    SimpleDateFormat formatConfig = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date = formatConfig.parse(fullTime);
	    ret = date.getTime();
	    
	    
		} catch (Exception e) {
			logE("getTimeFromConfig->error=" + e.getMessage());
			e.printStackTrace();
		}
	  
		return ret;
	}
	
	public String showTimeWork(String val)
	{
		String s = "";
		try {
		// Keeps the text before the second colon, so "08:30:15" becomes "08:30"; val needs at
		// least two colons for the substrings to succeed.
		int space = val.indexOf(":");
		String h = val.substring(0,space);
		String mStr = val.substring(space + 1, val.length());
		
		space = mStr.indexOf(":");
		String m = mStr.substring(0, space);
		
		s = h + ":" + m;
		
		}catch (NumberFormatException e) {
			logE("getTimeWork->error=" + e.getMessage());
			s = "00:00";
		}
		return s;
	}
	
	/**
	 * @param val
	 * "HH:mm:ss" time of day//
	 * @return seconds since 00:00:00
	 */
	public int getTimeWork(String val)
	{
		int i = 0;
		try {
		// "08:30:15" gives (8*60+30)*60+15 = 30615; a non-numeric part is logged and 0 returned.
		int space = val.indexOf(":");
		String h = val.substring(0,space);
		String mStr = val.substring(space + 1, val.length());
		
		space = mStr.indexOf(":");
		String m = mStr.substring(0, space);
		String s = mStr.substring(space + 1, mStr.length());
		
		int i1 = ((Integer.parseInt(h) * 60) + Integer.parseInt(m)) * 60;
		i = i1 + Integer.parseInt(s); 
		}catch (NumberFormatException e) {
			logE("getTimeWork->error=" + e.getMessage());
		}
		return i;
	}
	
	public boolean checkTimeWork(String start, String break_start, String break_end, String finish)
	{
		boolean tst = false;
		
		int startTime = getTimeWork(start);
		int breakTime = getTimeWork(break_start);
		
		int continueTime  = getTimeWork(break_end);
		int finishTime = getTimeWork(finish);
		
		String t = getStringTime("HH:mm:ss");
		int currTime = getTimeWork(t);
		
		// Both ranges are inclusive plain second counts, so a range ending before it starts never
		// matches; with 08:00:00, 12:00:00, 13:00:00, 17:00:00, a time of 12:30:00 gives false and
		// 13:00:00 true.
		if(currTime>=startTime && currTime<=breakTime)
		{
			tst = true;
		}else if(currTime>=continueTime && currTime<=finishTime)
		{
			tst = true;
		}
		return tst;
	}
	
	public void setMobileDataEnabled(Context context, boolean enabled) {
	    log("setMobileDataEnabled->begin");
		try {
	        // Reads the ConnectivityManager's private "mService" field and calls its hidden
	        // setMobileDataEnabled(boolean) by reflection; the declared-member lookups only see
	        // that exact class.
	        final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        final Class conmanClass = Class.forName(conman.getClass().getName());
	        final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
	        iConnectivityManagerField.setAccessible(true);
	        log("setMobileDataEnabled->iConnectivityManager");
	        final Object iConnectivityManager = iConnectivityManagerField.get(conman);
	        final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
	        final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
	        setMobileDataEnabledMethod.setAccessible(true);
	        setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
	        log("setMobileDataEnabled->finish");
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } catch (NoSuchFieldException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (NoSuchMethodException e) {
	        e.printStackTrace();
	    } catch (InvocationTargetException e) {
	        e.printStackTrace();
	    }
	}
	public void log(String msg)
	{
		MymoLog.logV(msg);
	}
	public void logE(String msg)
	{
		MymoLog.logE(msg);
	}
}
