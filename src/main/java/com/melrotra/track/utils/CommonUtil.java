/*
 * Device and time helpers: a device code cached through ImeiUtil, the phone's line number, a check
 * for a (0, 0) fix, and conversions between date strings, epoch seconds and clock time.
 */
package com.melrotra.track.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

    /**
     * The device code the server binds this phone by. It is computed once and kept, so it stays
     * the same across runs: the hashed IMEI and serial where the phone allows reading them, else
     * the device UUID.
     */
    public static String getImei(Context context) {
        String imei = ImeiUtil.getItem();
        // A cached code is returned at once, so the lookups below run only while ImeiUtil holds
        // nothing.
        if (imei.length() > 0)
            return imei;
        try {
            DeviceIdUtil.setContext(context);
            imei = DeviceIdUtil.getDeviceUID();
        } catch (Exception ex) {
            Log.w("eflag", "device id unavailable", ex);
            // Any failure in DeviceIdUtil falls back to UdidUtil, and the result of either path is
            // cached next.
            imei = UdidUtil.getUniqueIdentifier(context);
        }
        ImeiUtil.putItem(imei);
        return imei;
    }

    /**
     * The phone's own number, or "" when it can't be read.
     */
    public static String getTel(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tel = tm.getLine1Number();
            // getLine1Number can return null; mapping it here spares callers a null check.
            return tel == null ? "" : tel;
        } catch (Exception ex) {
            // Covers the SecurityException thrown when the phone-state permission is missing,
            // among other failures.
            Log.w("eflag", "phone number unavailable", ex);
            return "";
        }
    }

    /**
     * A fix at (0, 0) is no fix.
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        // 1e-6 of a degree is about 0.1 m of latitude, so float noise around (0, 0) also counts as
        // no fix.
        return Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch seconds.
     */
    public static long toTimeStamp(String time) throws ParseException {
        // The string is read in the default time zone, and dividing by 1000 drops the
        // milliseconds. A new formatter on each call means no SimpleDateFormat state is shared
        // between threads.
        return new SimpleDateFormat(DateUtil.Format_Date_Time2).parse(time).getTime() / 1000;
    }

    /**
     * Epoch milliseconds to "HH:mm:ss".
     */
    public static String getHMS(long millis) {
        // Uses the default time zone, so 0 prints as 00:00:00 only where that zone is UTC.
        return new SimpleDateFormat("HH:mm:ss").format(new Date(millis));
    }
}
