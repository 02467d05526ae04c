/*
 * Base Activity that splits onCreate into three overridable steps and offers helpers for moving
 * between screens. beforeAction finishes any activity launched with the EXIT extra set to true,
 * and the one-argument gotoAction sets that extra while replacing the task.
 */
package com.melrotra.track.mc.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrotra.track.utils.MymoLog;

public class BaseAction extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order is fixed. If beforeAction calls finish, mainAction and afterAction still run
		// in the same onCreate.
		beforeAction();

		mainAction();

		afterAction();
	}

	protected void beforeAction() {
		Intent i = getIntent();
		boolean bExit = i.getBooleanExtra("EXIT", false);
		if (bExit)
			finish();
	}

	protected void mainAction() {

	}

	protected void afterAction() {

	}

	public Activity getCurrActivity() {
		return this;
	}

	public void gotoAction(Class<?> cls) {
		Intent i = new Intent(getApplicationContext(), cls);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Together these flags start cls as the root of a fresh task and drop the current back
		// stack.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If cls extends BaseAction, its beforeAction sees this extra and finishes it at once.
		i.putExtra("EXIT", true);

		log("gotoAction->FLAG_ACTIVITY_NEW_TASK");

		startActivity(i);
		finish();
	}

	public void gotoAction(Class<?> cls, boolean bExit, boolean bnew) {
		Intent i = new Intent(getApplicationContext(), cls);
		if (bnew) {
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// finish only marks this activity to close, so startActivity still runs after it.
		if (bExit)
			finish();

		startActivity(i);
	}

	public void gotoAction(Intent i, boolean bExit) {
		startActivity(i);
		if (bExit)
			finish();
	}

	public void gotoAction(Class<?> cls, boolean bExit) {
		Intent i = new Intent(getApplicationContext(), cls);

		startActivity(i);
		if (bExit)
			finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void log(String msg) {
	}

	public void logE(String msg) {
		MymoLog.logE(msg);
	}

}
