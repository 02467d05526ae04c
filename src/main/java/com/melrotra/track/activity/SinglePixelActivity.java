/*
 * Opens a 1×1-pixel window pinned to the top-left corner, registers it with ScreenManager on
 * creation, and finishes it whenever it resumes while the screen is on.
 * actionToSinglePixelActivity starts it from any Context.
 */
package com.melrotra.track.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melrotra.track.R;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.ScreenManager;

public class SinglePixelActivity extends Activity {
	public final static String TAG = SinglePixelActivity.class.getSimpleName();

	public static void actionToSinglePixelActivity(Context pContext) {
		try {
			Intent intent = new Intent(pContext, SinglePixelActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start it; without the
			// flag such a call throws and is only logged.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pContext.startActivity(intent);
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_singlepixel);
			Window window = getWindow();
			// START|TOP gravity with x and y at 0 and a width and height of 1 shrinks the window
			// to a single pixel in the top-left corner.
			window.setGravity(Gravity.START | Gravity.TOP);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = 1;
			params.height = 1;
			params.x = 0; // 显示在左上角
			params.y = 0;
			window.setAttributes(params);
			// This registers this instance with ScreenManager's singleton for this Context.
			ScreenManager.getInstance(this).setActivity(this);
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on each resume: with the screen on the activity finishes, and with the
		// screen off it stays.
		checkScreen();
	}

	private void checkScreen() {
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			if (isScreenOn) {
				finish();
			}
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			// 上传错误
            LogHelper.getInstance().uploadException(ex);
		}
	}
}
