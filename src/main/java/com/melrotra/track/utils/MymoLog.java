/*
 * Forwards messages to Android's Log with the fixed TAG, at the level each method names, and drops
 * them while MainActivity.openLog is false; log and logV both log at verbose level.
 */
package com.melrotra.track.utils;

import android.util.Log;

import com.melrotra.track.activity.MainActivity;

public class MymoLog {

	public static final String TAG = "Mymo -->";
	
	public static void log(String message) {
		if(MainActivity.openLog)
			Log.v(TAG, message);
	}
	
	public static void logV(String message) {
		if(MainActivity.openLog)
			Log.v(TAG, message);
	}
	
	public static void logW(String message) {
		if(MainActivity.openLog)
			Log.w(TAG, message);
	}
	
	public static void logE(String message) {
		if(MainActivity.openLog)
			Log.e(TAG, message);
	}
	
	public static void logI(String message) {
		if(MainActivity.openLog)
			Log.i(TAG, message);
	}
	
	public static void logD(String message) {
		if(MainActivity.openLog)
			Log.d(TAG, message);
	}
}
