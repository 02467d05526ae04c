/*
 * Stores one string in the private preference file "IMEI_TAG" under the key "IMEI_NAME" and reads
 * it back, returning "" when nothing has been stored.
 */
package com.melrotra.track.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrotra.track.TrackApplication;

public class ImeiUtil {

	private static String IMEI_TAG = "IMEI_TAG";

	private static String IMEI_NAME = "IMEI_NAME";


	public static boolean putItem(String value) {
		SharedPreferences sp = TrackApplication.getInstance().getSharedPreferences(IMEI_TAG,
				Context.MODE_PRIVATE);
		// commit writes synchronously, but its result is ignored, so putItem returns true whatever
		// it reports.
		sp.edit().putString(IMEI_NAME, value).commit();

		return true;
	}

	public static String getItem() {

		SharedPreferences sp = TrackApplication.getInstance()
				.getSharedPreferences(IMEI_TAG, Context.MODE_PRIVATE);
		String value = sp.getString(IMEI_NAME, "");

		return value;

	}
	

}
