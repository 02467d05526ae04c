/*
 * Base for view controllers bound to an Activity and one RelativeLayout root. render calls
 * beforeRender, mainRender and afterRender in that order for subclasses to override. The show,
 * hide and slide methods all act on that root, so setRelativeLayout must run before them, and
 * setActivity must run before hideKeyboard or renderMessage.
 */
package com.melrotra.track.mc.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrotra.track.anim.DefAnimation;
import com.melrotra.track.utils.MymoLog;

public class BaseRender {
	private Activity _activity;
	private Context _context;
	private Resources _resources;
	/**
	 * The root view that every visibility and animation method acts on. It is public, so callers
	 * can also assign it directly.
	 */
	public RelativeLayout _rl;

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the soft keyboard for the window that holds v; flag 0 asks for no special hide
		// behavior.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	protected void setRelativeLayout(RelativeLayout rl) {
		_rl = rl;
	}

	protected RelativeLayout getRelativeLayout() {
		return _rl;
	}

	public void hideSelf() {
		_rl.setVisibility(View.INVISIBLE);
	}

	/**
	 * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
	 */
	public boolean isShow(){
		return _rl.getVisibility() == View.VISIBLE;
	}
	
	public void showSelf() {
		_rl.setVisibility(View.VISIBLE);
	}

	protected void setContext(Context ct) {
		_context = ct;
	}

	protected Context getContext() {
		return _context;
	}

	protected void setActivity(Activity dat) {
		_activity = dat;
		setContext(_activity.getApplicationContext());
		setResources(_activity.getResources());
	}

	protected Activity getActivity() {
		return _activity;
	}

	protected void setResources(Resources res) {
		_resources = res;
	}

	protected Resources getResources() {
		return _resources;
	}

	public void render() {
		beforeRender();

		mainRender();

		afterRender();

	}

	protected void beforeRender() {

	}

	protected void afterRender() {
	}

	protected void mainRender() {

	}

	/**
	 * Empty messages are dropped. Others are posted to the UI thread, so this can be called from a
	 * background thread.
	 */
	public void renderMessage(final String msg) {

		if (!msg.equals(""))
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			});
	}

	protected void log(String msg) {
		MymoLog.logV(msg);
	}

	protected void logE(String msg) {
		MymoLog.logE(msg);
	}

	/**
	 * Starts the slide, then sets the final visibility at once. Every out method ends INVISIBLE
	 * and every in method ends VISIBLE.
	 */
	public void selfBottomOutAnim() {
		Animation an = DefAnimation.outToBottomAnimation();
		_rl.startAnimation(an);
		_rl.setVisibility(View.INVISIBLE);
	}

	public void selfBottomInAnim(int duration) {
		// duration is forwarded to DefAnimation; the other slide methods take no duration.
		Animation an = DefAnimation.inFromBottomAnimation(duration);
		_rl.startAnimation(an);
		_rl.setVisibility(View.VISIBLE);
	}

	public void selfLeftOutAnim() {
		Animation an = DefAnimation.outToLeftAnimation();
		_rl.startAnimation(an);
		_rl.setVisibility(View.INVISIBLE);
	}

	public void selfLeftInAnim() {
		Animation an = DefAnimation.inFromLeftAnimation();
		_rl.startAnimation(an);
		_rl.setVisibility(View.VISIBLE);
	}

	public void selfRightOutAnim() {
		Animation an = DefAnimation.outToRightAnimation();
		_rl.startAnimation(an);
		_rl.setVisibility(View.INVISIBLE);
	}

	public void selfRightInAnim() {
		Animation an = DefAnimation.inFromRightAnimation();
		_rl.startAnimation(an);
		_rl.setVisibility(View.VISIBLE);
	}

}
