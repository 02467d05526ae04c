/*
 * Asks PackageManager for the package's info. Only NameNotFoundException counts as absent, so any
 * other exception reaches the caller.
 */
package com.melrotra.track.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
}
