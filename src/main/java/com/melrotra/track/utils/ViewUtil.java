/*
 * Small activity helpers: tinting the status bar, starting a screen by class for a result, and
 * showing a centred toast through ToastUtil.
 */
package com.melrotra.track.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

public class ViewUtil {

    /**
     * Tints the status bar with the given colour resource.
     */
    public static void initSystemBar(Activity activity, int colorRes) {
        // setStatusBarColor needs API 21 or later. The one-argument getColor applies no theme.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    public static void startActivityForResult(Activity activity, Class<?> screen, int requestCode) {
        activity.startActivityForResult(new Intent(activity, screen), requestCode);
    }

    /**
     * Unlike the static helpers, this one needs a ViewUtil instance to call.
     */
    public void showToast(Context context, String message) {
        ToastUtil.Toast(context, message, Gravity.CENTER);
    }
}
