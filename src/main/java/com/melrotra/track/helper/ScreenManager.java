/*
 * Process-wide singleton that follows the screen state. Screen-off launches the one-pixel activity
 * through a static helper. Screen-on finishes whichever activity was last passed to setActivity,
 * so onScreenOn has nothing to finish until setActivity has been called.
 */
package com.melrotra.track.helper;

import android.app.Activity;
import android.content.Context;

import com.melrotra.track.activity.SinglePixelActivity;

import java.lang.ref.WeakReference;

/**
 * Keeps the app in front while the screen is off: a one-pixel screen shows then and goes when the
 * screen comes on.
 */
public class ScreenManager implements ScreenBroadcastListener.ScreenStateListener
{
    private static ScreenManager instance = null;

    private final Context context;
    /**
     * Weak, so a finished activity can still be collected. It starts empty, so an onScreenOn
     * before any setActivity does nothing.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    private ScreenManager(Context context)
    {
        // The application context lives as long as the process, so this singleton keeps no
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenManager getInstance(Context context)
    {
        if (instance == null)
            instance = new ScreenManager(context);
        return instance;
    }

    /**
     * The one-pixel screen that is showing.
     */
    public void setActivity(Activity activity)
    {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onScreenOff()
    {
        SinglePixelActivity.actionToSinglePixelActivity(context);
    }

    @Override
    public void onScreenOn()
    {
        Activity shown = activity.get();
        // Skips an activity that is already finishing, so finish is not called on it twice.
        if (shown != null && !shown.isFinishing())
            shown.finish();
    }
}
