/*
 * Base for logic classes that need an Activity, its application Context and its Resources, plus
 * logging through MymoLog at verbose, error and debug levels.
 */
package com.melrotra.track.mc.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.melrotra.track.utils.MymoLog;

public class BaseLogic {
	private Activity _activity;
	private Context _context;
	private Resources _resources;

	protected void setContext(Context ct) {
		_context = ct;
	}

	protected Activity getActivity() {
		return _activity;
	}

	/**
	 * Fills all three fields from one activity, so dat must not be null. getContext and
	 * getResources return null until this method or their own setters run.
	 */
	protected void setActivity(Activity dat) {
		_activity = dat;
		setContext(_activity.getApplicationContext());
		setResources(_activity.getResources());
	}

	protected Context getContext() {
		return _context;
	}

	protected void setResources(Resources res) {
		_resources = res;
	}

	protected Resources getResources() {
		return _resources;
	}

	public void log(String msg) {
		MymoLog.logV(msg);
	}

	public void logE(String msg) {
		MymoLog.logE(msg);
	}

	public void logD(String msg) {
		MymoLog.logD(msg);
	}

}
