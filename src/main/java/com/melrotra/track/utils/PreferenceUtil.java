/*
 * Reads and writes the user's id and password, as given, in one private preference file named by
 * Constant.SpKey.SP_USER_INFO under the keys "id" and "pw". Getters return "" when the key is
 * absent. Setters commit synchronously and return true whatever commit reports.
 */
package com.melrotra.track.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrotra.track.Constant;
import com.melrotra.track.TrackApplication;

public class PreferenceUtil {

	public static String getUserId() {
		SharedPreferences sp = TrackApplication.getInstance()
				.getSharedPreferences(Constant.SpKey.SP_USER_INFO, Context.MODE_PRIVATE);
		String id = sp.getString("id", "");
		return id;
	}

	public static boolean setUserId(String id) {
    	SharedPreferences sp = TrackApplication.getInstance()
    			.getSharedPreferences(Constant.SpKey.SP_USER_INFO, Context.MODE_PRIVATE);
    	sp.edit().putString("id", id).commit();
    	return true;
    }
	

	public static String getUserPw() {
		SharedPreferences sp = TrackApplication.getInstance()
				.getSharedPreferences(Constant.SpKey.SP_USER_INFO, Context.MODE_PRIVATE);
		String pw = sp.getString("pw", "");
		return pw;
	}

	public static boolean setUserPw(String pw) {
    	SharedPreferences sp = TrackApplication.getInstance()
    			.getSharedPreferences(Constant.SpKey.SP_USER_INFO, Context.MODE_PRIVATE);
    	sp.edit().putString("pw", pw).commit();
    	return true;
    }
}
