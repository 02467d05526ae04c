package com.melrotra.track.utils;

import android.app.Activity;

public class ViewUtil {

    /**
     * Tints the status bar with the given colour resource.
     */
    public static void initSystemBar(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
