package com.melrotra.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.LocRequest;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.data.UserMsg;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.restore.Restore;
import com.taltabex.ImCall;

import java.util.ArrayList;
import java.util.List;

public class TrackApplication extends Application {

    private static TrackApplication instance = null;

    public Context mContext;

    /**
     * The trace service: its client, the trace of this phone (the entity is the bound phone's
     * device code) and the persisted started flags.
     */
    public LBSTraceClient mClient;
    public Trace mTrace;
    public long serviceId;
    public String entityName = "";
    public SharedPreferences trackConf;
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;
    public boolean isRegisterReceiver = false;

    private UserInfo user = null;
    private UserInfo contact = null;
    private final List<UserMsg> msgList = new ArrayList<>();
    private Restore restore = null;
    private String centerType = Constant.CenterType.USER;
    private int tag = 0;
    private int startedActivities = 0;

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
        mClient = new LBSTraceClient(mContext);
        mTrace = new Trace(serviceId, entityName);
        trackConf = getSharedPreferences("track_conf", MODE_PRIVATE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True while one of the app's screens is started.
     */
    public boolean isAppForground() {
        return startedActivities > 0;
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

    public UserInfo getUserInfo() {
        return user;
    }

    /**
     * The bound user; its account names this phone's trace.
     */
    public void setUser(UserInfo user) {
        this.user = user;
        entityName = user.getAccount();
        mTrace = new Trace(serviceId, entityName);
    }

    /**
     * The paired partner, null when unpaired.
     */
    public UserInfo getContact() {
        return contact;
    }

    public void setContact(UserInfo contact) {
        this.contact = contact;
    }

    /**
     * The messages exchanged with the contact, oldest first.
     */
    public List<UserMsg> getMsgList() {
        return msgList;
    }

    public String getCenterType() {
        return centerType;
    }

    public void setCenterType(String centerType) {
        this.centerType = centerType;
    }

    /**
     * Gives a trace query its tag and this app's service.
     */
    public void initRequest(BaseRequest request) {
        request.setTag(++tag);
        request.setServiceId(serviceId);
    }

    /**
     * Locates once; the position comes back through the entity listener.
     */
    public void getCurrentLocation(OnEntityListener entityListener, OnTrackListener trackListener) {
        mClient.queryRealTimeLoc(new LocRequest(serviceId), entityListener);
    }

    /**
     * The bound user's type, "employee" until a driver is bound.
     */
    public String getAppType() {
        if (user != null && Constant.UsrType.DRAIVER.equals(user.getType()))
            return Constant.UsrType.DRAIVER;
        return Constant.UsrType.EMPLOYEE;
    }

    /**
     * The record to resume after an interruption, null when none.
     */
    public Restore getRestore() {
        return restore;
    }

    public void setRestore(Restore restore) {
        this.restore = restore;
    }
}
