/*
 * A base for activities that wraps each lifecycle callback and each title-bar helper in a
 * try/catch, which logs the exception under "eflag" and hands it to LogHelper for upload instead
 * of rethrowing it. onCreate styles the system bar and then inflates the layout id the subclass
 * returns from getContentViewId. The title, options-button and visibility helpers all look up
 * R.id.layout_top in that layout. They only work after onCreate has set the content view and only
 * when the layout contains those ids; otherwise the null lookup throws and is caught.
 */
package com.melrotra.track.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.utils.ViewUtil;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate and the subclass's layout inflation sit inside the same try, so a failure
		// in either is logged and uploaded rather than propagated.
		try {
			super.onCreate(savedInstanceState);
			ViewUtil.initSystemBar(this,R.color.system_bar_bg);
			setContentView(getContentViewId());

		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
	}

	/**
	 * The returned layout must contain layout_top with tv_activity_title and btn_activity_options
	 * for the helpers below to act.
	 */
	protected abstract int getContentViewId();

	@Override
	public void setTitle(int resId) {
		try {
			// This overrides Activity.setTitle so the text goes into the custom title TextView
			// rather than the window title.
			LinearLayout parent = findViewById(R.id.layout_top);
			TextView textView = parent.findViewById(R.id.tv_activity_title);
			textView.setText(resId);
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		try {
			LinearLayout parent = findViewById(R.id.layout_top);
			// The listener is attached to btn_activity_options only, not to the whole title bar.
			LinearLayout linearLayout = parent.findViewById(R.id.btn_activity_options);
			linearLayout.setOnClickListener(listener);
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
	}

	public void setOptionsButtonInVisible(){
		try{
			LinearLayout parent = findViewById(R.id.layout_top);
			LinearLayout linearLayout = parent.findViewById(R.id.btn_activity_options);
			// INVISIBLE keeps the button's space, so the rest of the title bar does not shift.
			linearLayout.setVisibility(View.INVISIBLE);
		}catch (Exception ex){
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
	}

	/**
	 * The (View) signature fits an android:onClick handler declared in XML, and the method just
	 * performs the normal back navigation.
	 */
	public void onBack(View v) {
		try {
			super.onBackPressed();
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
	}

    /**
     * Each lifecycle override below only calls super inside the same log-and-upload guard.
     */
    @Override
    protected void onStart() {
    	try {
			super.onStart();
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
    }
    @Override
    protected void onResume() {
    	try {
			super.onResume();
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
    }
    @Override
    protected void onPause() {
    	try {
			super.onPause();
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
    }
    @Override
    protected void onStop() {
    	try {
			super.onStop();
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
    }
    @Override
    protected void onRestart() {
    	try {
			super.onRestart();
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
    }
    @Override
    protected void onDestroy() {
    	try {
			super.onDestroy();
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
    }
}
