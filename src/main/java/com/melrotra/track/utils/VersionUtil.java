/*
 * Reads this app's versionCode and versionName from PackageManager. getPackageInfo turns any
 * failure, including a null context, into null, and the public methods map that to 0 or "".
 */
package com.melrotra.track.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionUtil {

    /**
     * 0 when the context is not there yet or the package can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be absent from the manifest, so it is checked separately from info.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ex) {
            return null;
        }
    }
}
