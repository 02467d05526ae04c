/*
 * Forwards screen-on and screen-off broadcasts to a ScreenStateListener. registerListener stores
 * the listener before it registers the receiver, so onReceive has a listener set when broadcasts
 * arrive through that method. The receiver is registered on the application context, so its
 * lifetime is not tied to the context that was passed in.
 */
package com.melrotra.track.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ScreenBroadcastListener
{
    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mListener;

    public ScreenBroadcastListener(Context context)
    {
        mContext = context.getApplicationContext();
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * Registering again registers the same receiver again and replaces the listener that the
     * callbacks use.
     */
    public void registerListener(ScreenStateListener listener)
    {
        try
        {
            mListener = listener;
            registerListener();
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    private void registerListener()
    {
        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(mScreenReceiver, filter);
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }


    /**
     * Broadcasts with other actions are ignored. Listener errors are caught and reported, so they
     * never leave onReceive.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver
    {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action))
                {
                    mListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action))
                {
                    mListener.onScreenOff();
                }
            } catch (Exception ex)
            {
                Log.e("eflag", "error", ex);
                LogHelper.getInstance().uploadException(ex);
            }
        }
    }
    
    /**
     * Callbacks run from onReceive, one per screen-on or screen-off broadcast.
     */
    public interface ScreenStateListener
    {
        void onScreenOn();
        void onScreenOff();
    }
}
