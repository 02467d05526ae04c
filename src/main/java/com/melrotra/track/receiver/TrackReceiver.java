/*
 * Reacts to screen broadcasts. On screen-off it holds a partial wake lock so the CPU keeps
 * running, then asks ScreenManager for the one-pixel activity. On screen-on or unlock it releases
 * the lock and lets ScreenManager finish that activity.
 */
package com.melrotra.track.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.melrotra.track.helper.ScreenManager;

/**
 * Keeps tracing going while the screen is off: the CPU stays awake and the one-pixel screen keeps
 * the app in front.
 */
public class TrackReceiver extends BroadcastReceiver {

    private PowerManager.WakeLock wakeLock;

    /**
     * A null wake lock is made on the first screen-off.
     */
    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The lock is created from the receiving context the first time, then reused for every
            // later screen-off.
            if (wakeLock == null)
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track:trace");
            // Wake locks count references by default, so acquiring twice would need two releases.
            // The isHeld check keeps it to one acquire per hold.
            if (!wakeLock.isHeld())
                wakeLock.acquire();
            ScreenManager.getInstance(context).onScreenOff();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
            ScreenManager.getInstance(context).onScreenOn();
        }
    }
}
