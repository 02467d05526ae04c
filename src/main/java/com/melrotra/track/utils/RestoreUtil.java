/*
 * Persists the four fields of a Restore plus a "true"/"false" flag in the private preference file
 * "RESTORE_TAG", and rebuilds a Restore from them. The flag gates everything: loadRestore returns
 * null and upldateRestore does nothing unless the flag reads "true". cleanRestore only sets the
 * flag to "false" and leaves the old field values in place. A flag that was never saved reads as
 * "", which counts as no restore.
 */
package com.melrotra.track.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrotra.track.TrackApplication;
import com.melrotra.track.restore.Restore;

public class RestoreUtil {
    private static String RESTORE_TAG = "RESTORE_TAG";
    private static String HAS_RESTORE = "HAS_RESTORE";
    private static boolean putItem(String name,String value)
    {
        SharedPreferences sp = TrackApplication.getInstance().getSharedPreferences(RESTORE_TAG, Context.MODE_PRIVATE);
        sp.edit().putString(name, value).commit();
        return true;
    }

    private static String getItem(String name)
    {
        SharedPreferences sp = TrackApplication.getInstance()
                .getSharedPreferences(RESTORE_TAG, Context.MODE_PRIVATE);
        String value = sp.getString(name, "");
        return value;

    }

    public static void persistentRestore(Restore restore)
    {
        // Each putItem commits separately, so this makes five writes with the flag first.
        putItem(RestoreUtil.HAS_RESTORE,"true");
        putItem(Restore.N_appType, restore.getAppType());
        putItem(Restore.N_workSheetId,restore.getWorkSheetId());
        putItem(Restore.N_contactAccount,restore.getContactAccount());
        putItem(Restore.N_timeStamp,restore.getTimeStamp());
    }

    public static void cleanRestore()
    {
        putItem(RestoreUtil.HAS_RESTORE,"false");
    }

    public static void upldateRestore(Restore restore)
    {
        // Only overwrites a restore that is still active, so it cannot start one;
        // persistentRestore does that.
        if(getItem(RestoreUtil.HAS_RESTORE).equals("true"))
        {
            persistentRestore(restore);
        }
    }

    public static Restore loadRestore()
    {
       if(getItem(RestoreUtil.HAS_RESTORE).equals("true"))
       {
           return new Restore(getItem(Restore.N_appType),
                   getItem(Restore.N_workSheetId),
                   getItem(Restore.N_contactAccount),
                   getItem(Restore.N_timeStamp));

       }
       else
       {
           return null;
       }
    }
}
