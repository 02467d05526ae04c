/*
 * Builds date-time strings from the device clock or from epoch times. Each method that formats
 * creates its own SimpleDateFormat in the default time zone.
 */
package com.melrotra.track.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static final String Format_Date_Time1 = "yyyy-MM-dd HH:mm";
	public static final String Format_Date_Time2 = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_CH_STRING = "GMT+0:00";
	/**
	 * One instance shared by all callers; SimpleDateFormat is not thread-safe, so concurrent use
	 * needs outside locking.
	 */
	public static final SimpleDateFormat Date_Time_Formatter1=new SimpleDateFormat(Format_Date_Time1);

	/**
	 * 获取当前dateTime串
	 *
	 * @return 当前datetime
	 */
	public static String getTime() {
		Calendar _cal = Calendar.getInstance();
		SimpleDateFormat _simpleDataFormat = new SimpleDateFormat(
				Format_Date_Time2);
		String _strRet = _simpleDataFormat.format(_cal.getTime());

		return _strRet;
	}

	/**
	 * 获取当前date串
	 *
	 * @return 当前date
	 */
	public static String getDate() {
		Calendar _cal = Calendar.getInstance();
		SimpleDateFormat _simpleDataFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		String _strRet = _simpleDataFormat.format(_cal.getTime());

		return _strRet;
	}

	/**
	 * 由秒数获取时间字符串
	 */
	public static String sec2String(int sec){
		// The long literal widens before the multiply, so 3,000,000 seconds becomes 3,000,000,000
		// ms without int overflow.
		long time=sec*1000l;
		return millis2String(time);
	}


	/**
	 * 获取时间字符串，millis不大于0时返回"-"
	 */
	public static String millis2String(Long millis){
		String dateTimeStr="-";
		// Zero or negative input gives "-"; a null Long throws when it is unboxed here.
		if (millis>0)
		{
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date=new Date(millis);
			dateTimeStr =bartDateFormat.format(date);
		}


		return dateTimeStr;
	}
}
