package com.melrotra.track;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.melrotra.track.data.UserInfo;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.restore.Restore;
import com.taltabex.ImCall;

public class TrackApplication extends Application {

    private static TrackApplication instance = null;

    public Context mContext;

    private UserInfo user = null;
    private Restore restore = null;

    /**
     * Null until onCreate has run.
     */
    public static TrackApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
    }

    /**
     * The storage root that Constant.Path builds on.
     */
    public String getMaxSdcard() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Configures the IM layer with the app's local root and the server, then connects.
     */
    public void doOnCreate() {
        try {
            ImCall.getInstance().setConfiguration(mContext, Constant.Path.BASE_PATH, Constant.Url.DOMAIN);
            ImCall.getInstance().connectServer();
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    public UserInfo getUser_2() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * The bound user's type, "employee" until a driver is bound.
     */
    public String getAppType() {
        if (user != null && Constant.UsrType.DRAIVER.equals(user.getType()))
            return Constant.UsrType.DRAIVER;
        return Constant.UsrType.EMPLOYEE;
    }

    public void setRestore(Restore restore) {
        this.restore = restore;
    }
}
