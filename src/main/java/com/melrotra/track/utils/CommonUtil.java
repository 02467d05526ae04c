package com.melrotra.track.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CommonUtil {

    /**
     * The device code the server binds this phone by. It is computed once and kept, so it stays
     * the same across runs: the hashed IMEI and serial where the phone allows reading them, else
     * the device UUID.
     */
    public static String getImei(Context context) {
        String imei = ImeiUtil.getItem();
        if (imei.length() > 0)
            return imei;
        try {
            DeviceIdUtil.setContext(context);
            imei = DeviceIdUtil.getDeviceUID();
        } catch (Exception ex) {
            Log.w("eflag", "device id unavailable", ex);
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
            return tel == null ? "" : tel;
        } catch (Exception ex) {
            Log.w("eflag", "phone number unavailable", ex);
            return "";
        }
    }
}
