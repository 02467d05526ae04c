/*
 * Runs the tracking screen. mainRender wires the map, the buttons and four sub-renders, then
 * starts one of three Handler-driven polling loops: a one-shot locate loop, a processed-track and
 * distance loop tied to the current work record, and a message-check loop for a work sheet. The
 * listeners built in initListener receive service, gather, location, history-track and distance
 * callbacks from the trace client held by TrackApplication. They persist start flags in trackConf,
 * and when gathering starts or stops they swap between the locate loop and the track loop.
 * Positions flow into UserInfo and the map, and then either to a location update or to a location
 * message sent through ImCall. mainRender must run before the other methods, because it creates
 * trackApp, mapUtil and the listeners they dereference.
 */
package com.melrotra.track.render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.fence.FenceAlarmPushInfo;
import com.baidu.trace.api.fence.MonitoredAction;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.baidu.trace.model.TransportMode;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.activity.TracingOptionsActivity;
import com.melrotra.track.data.LocationInfo;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.event.EventWork;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.mc.core.BaseRender;
import com.melrotra.track.model.CurrentLocation;
import com.melrotra.track.receiver.TrackReceiver;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.CommonUtil;
import com.melrotra.track.utils.DatimeUtil;
import com.melrotra.track.utils.MapUtil;
import com.melrotra.track.utils.ToastUtil;
import com.melrotra.track.utils.ViewUtil;
import com.google.gson.Gson;
import com.taltabex.ImCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪
 */
public class RenderWork extends BaseRender implements View.OnClickListener
{
    /**
     * Held statically and overwritten by each constructor call, so every instance and every
     * listener uses the most recently constructed Activity for views, toasts and system services.
     */
    private static Activity action;

    /**
     * Assigned in mainRender from the Activity's application context and null before that. Calls
     * such as stopRealTimeLoc or doTrace made earlier throw inside their own try blocks, and the
     * exception is only logged and uploaded.
     */
    private TrackApplication trackApp = null;

    /**
     * Created in mainRender and used only by onPushCallback to show push texts as toasts.
     */
    private ViewUtil viewUtil = null;

    /**
     * 轨迹服务监听器
     */
    public static OnTraceListener traceListener = null;

    /**
     * 实时定位任务
     */
    private RealTimeLocRunnable realTimeLocRunnable = null;

    /**
     * 轨迹服务是否开启
     */
    public static boolean traceStated = false;

    /**
     * 服务按钮
     */
    private Button traceBtn = null;

    /**
     * 采集按钮
     */
    private Button gatherBtn = null;

    /**
     * 通知管理
     */
    private NotificationManager notificationManager = null;

    /**
     * 电源管理
     */
    private PowerManager powerManager = null;

    /**
     * 电源锁
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * 广播接收器
     */
    private TrackReceiver trackReceiver = null;

    /**
     * 地图工具类
     */
    public MapUtil mapUtil = null;

    /**
     * 轨迹监听器(用于接收纠偏后实时位置回调)
     */
    private OnTrackListener trackListener = null;

    /**
     * 历史轨迹排序规则
     */
    private SortType sortType = SortType.asc;

    /**
     * 页码
     */
    private int pageIndex = 1;

    /**
     * 实时轨迹点集合
     */
    List<LatLng> realtimeTrackPoints = new ArrayList<>();

    /**
     * 实时轨迹请求
     */
    private HistoryTrackRequest realtimeTrackRequest = new HistoryTrackRequest();

    /**
     * 距离查询
     */
    private DistanceRequest distanceRequest = new DistanceRequest();

    /**
     * 实时轨迹监听器
     */
    private OnTrackListener realtimeTrackListener = null;

    /**
     * 实时轨迹任务
     */
    private RealTimeTrackRunnable realTimeTrackRunnable = null;

    /**
     * 实时轨迹线程
     */
    private RealTimeHandler realTimeTrackHandler = new RealTimeHandler();

    /**
     * 实时定位监听器
     */
    private OnEntityListener entityListener = null;

    /**
     * Gate shared by RealTimeTrackRunnable, queryRealtimeTrack and queryDistanceTrack. It starts
     * true, is cleared by stopRealTimeTrack and is set again by startRealTimeTrack.
     */
    private boolean isRealTimeTrackRunning = true;

    /**
     * 实时定位线程
     */
    private RealTimeHandler realTimeLocHandler = new RealTimeHandler();

    /**
     * Gate read by RealTimeLocRunnable. A run already dequeued when stopRealTimeLoc clears it sees
     * false and does not reschedule itself.
     */
    private boolean isRealTimeLocRunning = true;

    /**
     * Pre-incremented before each notify call, so fence-alarm notifications get ids starting at 1
     * and a new alarm does not replace an earlier one.
     */
    private int notifyId = 0;

    /**
     * 工单ID
     */
    public String theWorkSheetId = "";

    /**
     * 实时工单线程
     */
    private RealTimeHandler realTimeMsgHandler = new RealTimeHandler();

    /**
     * Set by startQueryWorkRecord to the runnable it posts on realTimeMsgHandler.
     */
    private RealTimeMsgRunnable realTimeMsgRunnable = null;

    /**
     * Cleared only by stopQueryWorkRecord and set again by startQueryWorkRecord. The queued
     * message runnable checks it before each check and repost.
     */
    private boolean isRealTimeMsgRunning = true;

    /**
     * Stores the Activity both through setActivity and in the static field, and keeps the layout
     * in _rl. No views, listeners or loops exist until mainRender runs.
     */
    public RenderWork(Activity action, RelativeLayout rl)
    {
        try
        {
            setActivity(action);
            this.action = action;
            _rl = rl;

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * Delegates to MapUtil with ascending order and true as the last flag. mapUtil is assigned in
     * mainRender, so a call before that throws NullPointerException, which is logged and uploaded.
     */
    public void drawRoute(String workSheetId)
    {
        try
        {
            mapUtil.drawRoute(workSheetId, SortType.asc, true);

        } catch (Exception e)
        {

            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }

    }

    /**
     * Each call asks ImCall for offline messages addressed to the logged-in account. With no user
     * info it does nothing, and any exception from ImCall is logged and does not propagate to the
     * polling runnable.
     */
    public void checkWorkRecord(String workSheetId)
    {
        try
        {
            UserInfo info = TrackApplication.getInstance().getUserInfo();
            if(info != null){

                String account = info.getAccount();
                ImCall.getInstance().getOfflineUserMsg(account);
            }

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * Records the sheet id, re-arms the flag and posts a runnable at once. That runnable then
     * calls checkWorkRecord every 2 seconds until stopQueryWorkRecord clears the flag.
     */
    public void startQueryWorkRecord(String workSheetId)
    {
        try
        {
            theWorkSheetId = workSheetId;
            isRealTimeMsgRunning = true;
            realTimeMsgRunnable = new RealTimeMsgRunnable(workSheetId);
            realTimeMsgHandler.post(realTimeMsgRunnable);

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * Only clears the flag and removes nothing from the handler. The pending run still fires once,
     * sees false and ends without reposting, so polling stops within about 2 seconds.
     */
    public void stopQueryWorkRecord()
    {
        isRealTimeMsgRunning = false;
    }

    /**
     * Self-rescheduling task. While the flag holds, each run checks messages for its sheet id and
     * then posts itself again on the same handler.
     */
    class RealTimeMsgRunnable implements Runnable
    {
        private String workSheetId = "";

        public RealTimeMsgRunnable(String workSheetId)
        {
            this.workSheetId = workSheetId;
        }

        @Override
        public void run()
        {
            try
            {
                if (isRealTimeMsgRunning)
                {
                    checkWorkRecord(workSheetId);
                    // 2 * 1000 ms gives 2 s between checks. checkWorkRecord catches its own
                    // exceptions, so a failed check still reaches this repost and does not end the
                    // loop.
                    realTimeMsgHandler.postDelayed(this, 2 * 1000);
                }
            } catch (Exception e)
            {
                Log.e("eflag","error",e);
                LogHelper.getInstance().uploadException(e);
            }
        }
    }

    @Override
    public void mainRender()
    {
        try
        {
            // Clears the runnable references and the start flags shared with BenchActivity and
            // SlaveActivity before setup. Without this, startRealTimeLoc below would skip
            // starting, because it only creates a loop while realTimeLocRunnable is null.
            realTimeLocRunnable = null;
            realTimeTrackRunnable = null;
            BenchActivity.traceStarted = false;
            BenchActivity.gatherStarted = false;

            SlaveActivity.traceStarted = false;
            SlaveActivity.gatherStarted = false;
            theWorkSheetId = "";
            // A zero lastTime makes the next queryRealtimeTrack call only record its start time
            // instead of sending a query.
            startTime = 0;
            lastTime = 0;

            // Listeners are created before the locate loop is posted, because doOnceLocate does
            // nothing while entityListener or trackListener is null. Their bodies use trackApp
            // only when callbacks arrive, after it is assigned below.
            initListener();

            trackApp = (TrackApplication) action.getApplicationContext();
            viewUtil = new ViewUtil();
            mapUtil = MapUtil.getInstance();
            // MapUtil is a shared instance obtained through getInstance, bound here to this
            // screen's map view before centring.
            mapUtil.init((MapView) action.findViewById(R.id.tracing_mapView));

            mapUtil.setCenter(trackApp);

            // The locate loop runs its first cycle as soon as the main handler reaches it, then
            // every 3600 s. It locates only while the app is in the foreground.
            startRealTimeLoc(3600);

            //获取电源管理
            powerManager = (PowerManager) trackApp.getSystemService(android.content.Context.POWER_SERVICE);

            traceBtn = (Button) action.findViewById(R.id.btn_trace);

            gatherBtn = (Button) action.findViewById(R.id.btn_gather);

            // Both buttons report clicks to this class's onClick.
            traceBtn.setOnClickListener(this);

            gatherBtn.setOnClickListener(this);

            /*
             * 初始化按钮样式
             */
            setTraceBtnStyle();

            // Like the trace button, this button takes its look from the persisted flag in
            // trackConf rather than from the service. A gather left running from an earlier
            // session therefore shows as started.
            setGatherBtnStyle();

            notificationManager = (NotificationManager) action.getSystemService
                    (android.content.Context.NOTIFICATION_SERVICE);

            // Builds the four sub-renders and stores them in RenderHelper. queryRealtimeTrack, the
            // listeners and handler case 102 read them back from there, so this must come before
            // any of those run.
            mainRenderSub();

            // Calibration views: LogTagDist receives the distance text from message 102, and
            // CalcAccurate compares that text with the two entered readings.
            LogTagLoc = (TextView) action.findViewById(R.id.LogTagLoc);
            LogTagTrc = (TextView) action.findViewById(R.id.LogTagTrc);
            LogTagDist = (TextView) action.findViewById(R.id.LogTagDist);
            InitDist = (EditText) action.findViewById(R.id.InitDist);
            CurDist = (EditText) action.findViewById(R.id.CurDist);
            OutPutAccurate = (TextView) action.findViewById(R.id.OutPutAccurate);
            CalcAccurate = (TextView) action.findViewById(R.id.CalcAccurate);
            CalcAccurate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The traced distance is divided by CurDist minus InitDist and shown as a
                        // percentage to two decimals; for example, 12.5 over 1020 − 1000 gives
                        // "62.50%". Non-numeric input throws and is only logged. Equal readings
                        // divide by zero in float and yield Infinity or NaN rather than an exception.
                        float thedist = Float.parseFloat(LogTagDist.getText().toString());
                        // Both readings are parsed as integers, so a decimal entry such as 1020.5
                        // throws NumberFormatException and leaves the output unchanged.
                        float initDist = Integer.parseInt(CurDist.getText().toString()) - Integer.parseInt(InitDist.getText().toString());
                        // String.format without a Locale uses the device default, so the decimal
                        // separator in the result may be a comma.
                        String precent= String.format("%.2f",thedist/initDist*100);

                        OutPutAccurate.setText(precent + "%");

                    } catch (Exception e) {
                        Log.e("eflag","error",e);
                        LogHelper.getInstance().uploadException(e);
                    }

                }
            });

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * Assigned in mainRender. Until then they are null, so a handler message arriving earlier
     * fails on setText and is only logged.
     */
    TextView LogTagLoc;
    TextView LogTagTrc;
    TextView LogTagDist;
    EditText CurDist;
    EditText InitDist;
    TextView OutPutAccurate;
    TextView CalcAccurate;
    /**
     * Latest distance string in kilometres with two decimals, written by handler case 102. It
     * stays empty until the first distance result arrives.
     */
    String trackCover = "";

    public String getTrackCover()
    {
        return trackCover;
    }

    public void setTrackCover(String value)
    {
        trackCover = value;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing RenderWork. Distance
     * results are posted here so that the views are updated on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {

            try
            {
                // msg.obj must be a String for all three codes. 100 carries location log text, 101
                // track log text, and 102 the kilometre string from onDistanceCallback, which
                // 计算精度 reads back from LogTagDist.
                switch (msg.what) {
                    case 100:
                        String txt1 = (String) msg.obj;
                        LogTagLoc.setText(txt1);
                        break;
                    case 101:
                        String txt2 = (String) msg.obj;
                        LogTagTrc.setText(txt2);
                        break;
                    case 102:
                        String txt = (String) msg.obj;
                        setTrackCover(txt);
                        LogTagDist.setText(txt);
                        // Fetched on every message from RenderHelper, which holds the instance
                        // created in newWorkingRender. If none was stored, updateCover throws and
                        // the exception is caught below after LogTagDist has already changed.
                        RenderWorking renderWorking = RenderHelper.getInstance().getWorkingR();
                        // For example, a distance of 12340 m arrives here as "12.34", and the
                        // cover then reads "12.34公里".
                        renderWorking.updateCover(txt + "公里");
                        break;
                }

            } catch (Exception ex)
            {
                Log.e("eflag","error",ex);
                LogHelper.getInstance().uploadException(ex);

            }
        }
    };

    /**
     * Epoch seconds held as int. startTime is reread from the work record on each query. lastTime
     * is 0 until the first queryRealtimeTrack call after a reset, then holds the end time of the
     * latest request.
     */
    int startTime = 0;
    int lastTime = 0;
    /**
     * Count of non-zero points kept from the latest history response. It is reset at the start of
     * each callback.
     */
    int pointCountEachTime = 0;

    /**
     * 实时轨迹
     */
    public void queryRealtimeTrack()
    {
        try
        {
            // Both the service flag set by doTrace and the loop flag must hold; otherwise no
            // request is sent.
            if (traceStated && isRealTimeTrackRunning) {

                WorkRecord startRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
                if(startRecord != null){

                    // The record's start time must be a decimal string of epoch seconds. Anything
                    // else throws NumberFormatException, which is logged, and this cycle is
                    // skipped.
                    startTime = Integer.parseInt(startRecord.getStartTime());

                    // The first call after a reset only primes lastTime and returns, so the first
                    // real query happens on the next call. Each query still spans from the work
                    // start, not from lastTime.
                    if(lastTime == 0){
                        lastTime = startTime;
                        return;
                    }

                    // The end time is the current time in whole seconds, with the milliseconds
                    // truncated by the division.
                    int endTime = (int) (System.currentTimeMillis()/1000);

                    realtimeTrackRequest.setStartTime(startTime);
                    realtimeTrackRequest.setEndTime(endTime);

                    lastTime = endTime;

                    // pageIndex is advanced by the history callback while more pages remain, and
                    // reset to 1 after the last page.
                    realtimeTrackRequest.setPageIndex(pageIndex);

                    // Page size 5000 matches the total > pageIndex * 5000 test in
                    // onHistoryTrackCallback, so the two must change together.
                    realtimeTrackRequest.setPageSize(5000);
                    trackApp.mClient.queryHistoryTrack(realtimeTrackRequest, realtimeTrackListener);
                }
            }
        } catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * 里程计算
     */
    public void queryDistanceTrack()
    {
        try
        {
            // Uses the same gate as the track query, so distance is requested only while the
            // service is started and the track loop is running.
            if (traceStated && isRealTimeTrackRunning) {

                WorkRecord startRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
                if(startRecord != null){

                    // The start and end times are written into the shared distanceRequest now. The
                    // delayed query below sends whatever that object holds when the delay ends.
                    startTime = Integer.parseInt(startRecord.getStartTime());

                    int endTime = (int) (System.currentTimeMillis()/1000);

                    distanceRequest.setStartTime(startTime);
                    distanceRequest.setEndTime(endTime);
                    distanceRequest.setSupplementMode(SupplementMode.driving);

                    // A new Handler on the calling thread sends the distance query 2 s later. The
                    // result arrives in trackListener.onDistanceCallback, which persists it and
                    // posts message 102.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            trackApp.mClient.queryDistance(distanceRequest, trackListener);
                        }
                    }, 2 * 1000);
                }
            }
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    public void startRealTimeTrack(int interval)
    {
        try
        {
            // Only one track loop exists at a time. While a runnable is stored, the call does
            // nothing; stopRealTimeTrack clears it.
            if (realTimeTrackRunnable == null) {
                // The previous session's points are dropped before a new loop starts.
                realtimeTrackPoints.clear();

                WorkRecord startRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
                // With no work record, nothing is configured and no loop starts.
                // realTimeTrackRunnable stays null, so a later call can try again.
                if(startRecord != null){

                    startTime = Integer.parseInt(startRecord.getStartTime());

                    // Both requests are configured once per loop start. After that, the timer
                    // changes only their times and the page index.
                    trackApp.initRequest(realtimeTrackRequest);
                    boolean isProcesssed = true;
                    realtimeTrackRequest.setProcessed(isProcesssed);

                    // The drawn track is denoised, vacuated and map-matched in driving mode with
                    // radius threshold 0. The distance request below is denoised and map-matched
                    // but not vacuated, and it adds the driving supplement mode.
                    ProcessOption processOption = new ProcessOption();
                    boolean needDenoise = true; //是否需要去噪
                    processOption.setNeedDenoise(needDenoise);
                    boolean needVacuate = true; //是否需要抽稀
                    processOption.setNeedVacuate(needVacuate);
                    boolean needMapMatch = true; //是否需要绑路
                    processOption.setNeedMapMatch(needMapMatch);
                    processOption.setRadiusThreshold(0);
                    processOption.setTransportMode(TransportMode.driving);

                    realtimeTrackRequest.setProcessOption(processOption);

                    realtimeTrackRequest.setEntityName(trackApp.entityName);

                    trackApp.initRequest(distanceRequest);
                    boolean isProcesssed2 = true;
                    distanceRequest.setProcessed(isProcesssed2);

                    ProcessOption processOption2 = new ProcessOption();
                    boolean needDenoise2 = true; //是否需要去噪
                    processOption2.setNeedDenoise(needDenoise2);
                    boolean needMapMatch2 = true; //是否需要绑路
                    processOption2.setNeedMapMatch(needMapMatch2);
                    processOption2.setTransportMode(TransportMode.driving);

                    distanceRequest.setProcessOption(processOption2);

                    distanceRequest.setSupplementMode(SupplementMode.driving);

                    distanceRequest.setEntityName(trackApp.entityName);


                    //轨迹绘制间隔
                    isRealTimeTrackRunning = true;
                    // Posted at once. If the app is in the foreground, the first cycle schedules a
                    // distance query and calls queryRealtimeTrack, which on this first call only
                    // primes lastTime.
                    realTimeTrackRunnable = new RealTimeTrackRunnable(interval);
                    realTimeTrackHandler.post(realTimeTrackRunnable);
                }

            }
        } catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    public void stopRealTimeTrack()
    {
        try
        {
            // Clearing the flag also stops a run already dequeued from rescheduling. Zeroing the
            // times makes the next start prime lastTime again.
            isRealTimeTrackRunning = false;
            startTime = 0;
            lastTime = 0;
            if (realTimeTrackHandler != null && realTimeTrackRunnable != null) {
                realTimeTrackHandler.removeCallbacks(realTimeTrackRunnable);
                realTimeTrackRunnable = null;
            }
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    class RealTimeTrackRunnable implements Runnable
    {
        private int interval = 3600;

        public RealTimeTrackRunnable(int interval)
        {
            this.interval = interval;
        }

        @Override
        public void run()
        {
            // When the flag is false, the task neither queries nor reposts, which ends the loop.
            if (isRealTimeTrackRunning)
            {
                try
                {
                    // In the background the queries are skipped, but the task keeps rescheduling,
                    // so queries resume on the first cycle after the app returns to the
                    // foreground.
                    if (TrackApplication.getInstance().isAppForground()) {
                        // Runs before the track query. The distance request is itself delayed a
                        // further 2 s on its own Handler.
                        queryDistanceTrack();
                        queryRealtimeTrack();
                    }
                    // 3600 * 1000L ms is one hour between cycles. The long literal keeps the
                    // multiplication in long arithmetic.
                    realTimeTrackHandler.postDelayed(this, 3600 * 1000L);
                } catch (Exception ex)
                {
                    Log.e("eflag","error",ex);
                    LogHelper.getInstance().uploadException(ex);
                }

            }
        }

    }

    /**
     * Gather和Stop按钮的风格
     */
    private void setGatherBtnStyle()
    {
        try
        {
            // The style follows the persisted is_gather_started flag, which onStartGatherCallback
            // writes and both stop callbacks remove. A missing key reads as false.
            boolean isGatherStarted = trackApp.trackConf.getBoolean("is_gather_started", false);

            if (isGatherStarted) {
                gatherBtn.setText(R.string.stop_gather);
                gatherBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

                // View.setBackground exists from API 16 (JELLY_BEAN); older releases fall back to
                // the deprecated setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gatherBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_btn_sure, null));
                } else {
                    gatherBtn.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_btn_sure, null));
                }
            } else {
                gatherBtn.setText(R.string.start_gather);
                gatherBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.layout_title, null));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gatherBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_btn_cancel, null));
                } else {
                    gatherBtn.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_btn_cancel, null));
                }
            }
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * Trace和Stop按钮的风格
     */
    private void setTraceBtnStyle()
    {
        try
        {
            // The style follows is_trace_started, written by onStartTraceCallback and removed by
            // onStopTraceCallback. A missing key shows the start text and the cancel background.
            boolean isTraceStarted = trackApp.trackConf.getBoolean("is_trace_started", false);

            if (isTraceStarted) {
                traceBtn.setText(R.string.stop_trace);
                traceBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    traceBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_btn_sure, null));
                } else {
                    traceBtn.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_btn_sure, null));
                }
            } else {
                traceBtn.setText(R.string.start_trace);
                traceBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.layout_title, null));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    traceBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_btn_cancel, null));
                } else {
                    traceBtn.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_btn_cancel, null));
                }
            }
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * 实时定位线程
     */
    static class RealTimeHandler extends Handler
    {
        /**
         * Adds nothing to Handler. Instances are used only to post runnables on the Looper of the
         * thread that created RenderWork.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    }

    /**
     * 实时定位任务
     */
    class RealTimeLocRunnable implements Runnable
    {

        /**
         * Seconds between runs. Both calls to startRealTimeLoc in this class pass 3600.
         */
        private int interval = 0;

        public RealTimeLocRunnable(int interval)
        {
            this.interval = interval;
        }

        @Override
        public void run()
        {
            try
            {
                // When the flag is false, the task returns without rescheduling, which ends the
                // loop.
                if (isRealTimeLocRunning) {

                    if (TrackApplication.getInstance().isAppForground()) {
                        doOnceLocate();
                    }
                    // interval * 1000 is int arithmetic: 3600 s gives 3,600,000 ms, and intervals
                    // above 2,147,483 s would overflow. The repost happens even when the app is in
                    // the background.
                    realTimeLocHandler.postDelayed(this, interval * 1000);
                }
            } catch (Exception e)
            {
                Log.e("eflag","error",e);
                LogHelper.getInstance().uploadException(e);
            }
        }

    }

    /**
     * 实时定位任务
     *
     * @param interval 周期
     */
    public void startRealTimeLoc(int interval)
    {
        try
        {
            // Does nothing while a loop is stored. mainRender and stopRealTimeLoc clear the
            // reference so that a new loop can start.
            if (realTimeLocRunnable == null) {
                isRealTimeLocRunning = true;
                realTimeLocRunnable = new RealTimeLocRunnable(interval);
                realTimeLocHandler.post(realTimeLocRunnable);
            }
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * 停止实时定位
     */
    public void stopRealTimeLoc()
    {
        try
        {
            // The flag stops a run already in progress from reposting, and removeCallbacks drops
            // the one still queued.
            isRealTimeLocRunning = false;
            if (realTimeLocHandler != null && realTimeLocRunnable != null) {
                realTimeLocHandler.removeCallbacks(realTimeLocRunnable);
                realTimeLocRunnable = null;
            }
            // Also ends the trace client's own real-time locating, not just this class's timer.
            trackApp.mClient.stopRealTimeLoc();
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener()
    {
        try
        {
            realtimeTrackListener = new OnTrackListener() {
                /**
                 * 历史轨迹回调
                 *
                 * @param historyTrackResponse 历史轨迹响应
                 */
                @Override
                public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse)
                {
                    try
                    {
                        pointCountEachTime = 0;

                        // Taken once per response and reused as the user's time and as the message
                        // id.
                        String timeStamp = DatimeUtil.getUtcDatTime();
                        int total = historyTrackResponse.getTotal();
                        // Only a zero status with at least one point changes the collected list:
                        // page 1 replaces it and later pages add to it. Otherwise the previous
                        // points and drawing stay as they were.
                        if (historyTrackResponse.getStatus() == 0 && total != 0) {

                            if (pageIndex == 1) {
                                realtimeTrackPoints.clear();
                            }

                            List<TrackPoint> points = historyTrackResponse.getTrackPoints();
                            if (points != null) {
                                for (TrackPoint trackPoint : points) {
                                    // Points that CommonUtil.isZeroPoint reports as zero are
                                    // dropped before conversion to map coordinates and are not
                                    // counted.
                                    if (!CommonUtil.isZeroPoint(trackPoint.getLocation().getLatitude(),
                                            trackPoint.getLocation().getLongitude())) {
                                        realtimeTrackPoints.add(MapUtil.convertTrace2Map(trackPoint.getLocation()));
                                        pointCountEachTime++;
                                    }
                                }
                            }

                            // Example: with total 12000, page 1 (12000 > 5000) requests page 2,
                            // and page 2 (12000 > 10000) requests page 3. Page 3 (12000 ≤ 15000)
                            // draws everything and resets to page 1. Each further page goes back
                            // through queryRealtimeTrack, which sets fresh start and end times.
                            if (total > pageIndex * 5000) {
                                realtimeTrackRequest.setPageIndex(++pageIndex);
                                queryRealtimeTrack();
                            } else {
                                //real track
                                mapUtil.drawHistoryTrack(realtimeTrackPoints, sortType, false);
                                pageIndex = 1;
                                realtimeTrackRequest.setPageIndex(pageIndex);

                                WorkRecord startRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
                                if(startRecord != null){

                                    // The collected points are handed to the work start record
                                    // when one exists; without a record they are only drawn.
                                    startRecord.setLonlats(realtimeTrackPoints);
                                }

                            }

                            // After each accepted page, including intermediate ones, the last
                            // collected point is taken as the user's current position.
                            if (realtimeTrackPoints != null && realtimeTrackPoints.size() > 0) {

                                LatLng currentLatLng = realtimeTrackPoints.get(realtimeTrackPoints.size() - 1);

                                if (mapUtil != null) {
                                    // getUserInfo is dereferenced without a null check. With no
                                    // user, the NullPointerException is caught below and nothing
                                    // is sent.
                                    UserInfo user = TrackApplication.getInstance().getUserInfo();
                                    user.setLat("" + currentLatLng.latitude);
                                    user.setLon("" + currentLatLng.longitude);
                                    user.setTime(timeStamp);
                                    UserInfo info = TrackApplication.getInstance().getContact();
                                    // With no contact, the position goes to ImCall.updateLocation
                                    // along with the user's credentials. With a contact, it is
                                    // sent as a location message, unless there is no working
                                    // render or it reports terminated.
                                    if(info == null){
                                        ImCall.getInstance().updateLocation(user.getAccount(),user.getPassword(),user.getName(),timeStamp,"" + currentLatLng.latitude,"" + currentLatLng.longitude);

                                    }else{

                                        //send lbs msg
                                        RenderWorking renderWorking = RenderHelper.getInstance().getWorkingR();
                                        if (renderWorking != null) {

                                            boolean todaoTerminate = renderWorking.getTerminated();
                                            if (!todaoTerminate) {

                                                // LocationInfo takes longitude before latitude,
                                                // followed by two empty strings. Gson serialises it
                                                // as the message body.
                                                LocationInfo messageInfo = new LocationInfo(currentLatLng.longitude, currentLatLng.latitude, "", "");
                                                String messageText = new Gson().toJson(messageInfo);

                                                String messageId = timeStamp;
                                                String fromId = user.getAccount();
                                                String toId = info.getAccount();

                                                ImCall.getInstance().sendUserMessage("location", "task", "sign", fromId, toId, messageId, messageText);

                                            }
                                        }
                                    }



                                    // Re-reads the lat and lon strings just stored on the user and
                                    // moves the user marker with focus.
                                    updateUserStatus(true);
                                }

                            }
                        }
                    } catch (Exception ex)
                    {
                        Log.e("eflag","error",ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                }
            };

            trackListener = new OnTrackListener() {

                /**
                 * 距离查询回调
                 *
                 * @param response 距离查询响应
                 */
                @Override
                public void onDistanceCallback(DistanceResponse response)
                {
                    try
                    {
                        // The distance is taken as metres and shown in kilometres with two
                        // decimals; for example, 12340 gives "12.34". The default locale decides
                        // the decimal separator.
                        double dist = response.getDistance();
                        String distance = String.format("%.2f",dist/1000);

                        WorkRecord startRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
                        if(startRecord != null){

                            //record in
                            startRecord.setTrackCover(distance);
                            // Saved on the work record before the UI update, so the stored value
                            // stays even if the handler message fails.
                            startRecord.save();

                        }

                        // Passed to the UI handler as code 102 instead of being set directly, so
                        // the views change on the handler's thread.
                        Message msg = handler.obtainMessage(102, distance);
                        handler.sendMessage(msg);

                    } catch (Exception ex){
                        Log.e("eflag","error",ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                }

                /**
                 * Latest point回调
                 *
                 * @param response Latest point回调
                 */
                @Override
                public void onLatestPointCallback(LatestPointResponse response)
                {
                    try
                    {
                        // Only status 0 is used. A missing point, a zero point or a failed
                        // conversion returns without touching CurrentLocation or the map.
                        if (response.getStatus() == 0) {
                            LatestPoint point = response.getLatestPoint();

                            if (null == point || CommonUtil.isZeroPoint(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {
                                return;
                            }

                            LatLng currentLatLng = MapUtil.convertTrace2Map(point.getLocation());
                            if (null == currentLatLng) {
                                return;
                            }
                            // Fills the CurrentLocation statics with the converted coordinates and
                            // the point's own time, then moves the map marker with focus.
                            CurrentLocation.locTime = point.getLocTime();
                            CurrentLocation.latitude = currentLatLng.latitude;
                            CurrentLocation.longitude = currentLatLng.longitude;

                            if (mapUtil != null) {
                                mapUtil.updateStatus(currentLatLng, true, true);
                            }
                        }
                    } catch (Exception ex)
                    {
                        Log.e("eflag","error",ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                }
            };

            entityListener = new OnEntityListener() {
                @Override
                public void onReceiveLocation(TraceLocation location)
                {
                    try
                    {
                        // Unlike the latest-point callback, this path also writes the position to
                        // the user record and forwards it through ImCall.
                        if (location.getStatus() == 0) {

                            if (CommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
                                return;
                            }

                            LatLng currentLatLng = MapUtil.convertTraceLocation2Map(location);
                            if (null == currentLatLng) {
                                return;
                            }
                            // The location time is converted through CommonUtil.toTimeStamp, while
                            // the latest-point path stores getLocTime as it is.
                            CurrentLocation.locTime = CommonUtil.toTimeStamp(location.getTime());
                            CurrentLocation.latitude = currentLatLng.latitude;
                            CurrentLocation.longitude = currentLatLng.longitude;

                            if (mapUtil != null) {

                                String timeStamp = DatimeUtil.getUtcDatTime();
                                // As in the history callback, a missing user makes this throw, and
                                // the position is not forwarded.
                                UserInfo user = TrackApplication.getInstance().getUserInfo();
                                user.setLat("" + currentLatLng.latitude);
                                user.setLon("" + currentLatLng.longitude);
                                user.setTime(timeStamp);
                                UserInfo info = TrackApplication.getInstance().getContact();
                                // With no contact, the location is updated on the server. With a
                                // contact and a working render that is not terminated, a location
                                // message is sent instead.
                                if(info == null){
                                    ImCall.getInstance().updateLocation(user.getAccount(),user.getPassword(),user.getName(),timeStamp,"" + currentLatLng.latitude,"" + currentLatLng.longitude);

                                }else{

                                    //send lbs msg
                                    RenderWorking renderWorking = RenderHelper.getInstance().getWorkingR();
                                    if (renderWorking != null) {

                                        boolean todaoTerminate = renderWorking.getTerminated();
                                        if (!todaoTerminate) {

                                            LocationInfo messageInfo = new LocationInfo(currentLatLng.longitude, currentLatLng.latitude, "", "");
                                            String messageText = new Gson().toJson(messageInfo);

                                            String messageId = timeStamp;
                                            String fromId = user.getAccount();
                                            String toId = info.getAccount();

                                            ImCall.getInstance().sendUserMessage("location", "task", "sign", fromId, toId, messageId, messageText);

                                        }
                                    }
                                }

                                updateUserStatus(true);
                            }
                        }
                    } catch (Exception ex)
                    {
                        Log.e("eflag","error",ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                }
            };

            // Static, so each initListener call replaces it for all instances. doTrace and
            // doGather pass it to the trace client for every start and stop.
            traceListener = new OnTraceListener() {

                /**
                 * 绑定服务回调接口
                 *
                 * @param errorNo  状态码
                 * @param message 消息
                 */
                @Override
                public void onBindServiceCallback(int errorNo, String message)
                {
                }

                /**
                 * 开启服务回调接口
                 *
                 * @param errorNo  状态码
                 * @param message 消息
                 */
                @Override
                public void onStartTraceCallback(int errorNo, String message)
                {
                    // A zero code, or any code from 10003 upward, is handled as started. Other
                    // codes leave the flags and button unchanged.
                    if (0 == errorNo || 10003 <= errorNo) {
                        try
                        {
                            trackApp.isTraceStarted = true;
                            SharedPreferences.Editor editor = trackApp.trackConf.edit();
                            editor.putBoolean("is_trace_started", true);
                            editor.apply();
                            setTraceBtnStyle();
                            // The screen and GPS-status receiver is registered only once the
                            // service is up. onStopTraceCallback unregisters it.
                            registerReceiver();

                            BenchActivity.traceStarted = true;
                            SlaveActivity.traceStarted = true;
                        } catch (Exception ex)
                        {
                            Log.e("eflag","error",ex);
                            LogHelper.getInstance().uploadException(ex);
                        }

                    }
                }

                /**
                 * 停止服务回调接口
                 *
                 * @param errorNo  状态码
                 * @param message 消息
                 */
                @Override
                public void onStopTraceCallback(int errorNo, String message)
                {
                    // Zero or 11004 counts as stopped. Both trace and gather state are cleared and
                    // both buttons are restyled, because the gather flag is removed here too.
                    if (0 == errorNo || 11004 == errorNo) {
                        try
                        {
                            trackApp.isTraceStarted = false;
                            trackApp.isGatherStarted = false;
                            SharedPreferences.Editor editor = trackApp.trackConf.edit();
                            editor.remove("is_trace_started");
                            editor.remove("is_gather_started");
                            editor.apply();
                            setTraceBtnStyle();
                            setGatherBtnStyle();
                            // Unregisters the receiver added when the service started. It checks
                            // the application-wide flag, so repeated stops are harmless.
                            unregisterPowerReceiver();

                            BenchActivity.traceStarted = false;
                            SlaveActivity.traceStarted = false;
                        } catch (Exception ex)
                        {
                            Log.e("eflag","error",ex);
                            LogHelper.getInstance().uploadException(ex);
                        }
                    }
                }

                /**
                 * 开启采集回调接口
                 *
                 * @param errorNo  状态码
                 * @param message 消息
                 */
                @Override
                public void onStartGatherCallback(int errorNo, String message)
                {
                    // On a gather start, the hourly locate loop is replaced by the hourly
                    // track-and-distance loop. onStopGatherCallback swaps them back.
                    if (0 == errorNo || 12003 == errorNo) {
                        try
                        {
                            trackApp.isGatherStarted = true;
                            SharedPreferences.Editor editor = trackApp.trackConf.edit();
                            editor.putBoolean("is_gather_started", true);
                            editor.apply();

                            setGatherBtnStyle();
                            stopRealTimeLoc();
                            startRealTimeTrack(3600);

                            BenchActivity.gatherStarted = true;
                            SlaveActivity.gatherStarted = true;
                        } catch (Exception ex)
                        {
                            Log.e("eflag","error",ex);
                            LogHelper.getInstance().uploadException(ex);
                        }
                    }
                }

                /**
                 * 停止采集回调接口
                 *
                 * @param errorNo  状态码
                 * @param message 消息
                 */
                @Override
                public void onStopGatherCallback(int errorNo, String message)
                {
                    if (0 == errorNo || 13003 == errorNo) {
                        try
                        {
                            trackApp.isGatherStarted = false;
                            SharedPreferences.Editor editor = trackApp.trackConf.edit();
                            editor.remove("is_gather_started");
                            editor.apply();
                            setGatherBtnStyle();
                            // Stopping the track loop before restarting the locate loop means only
                            // one of the two polls at a time after a gather stop.
                            stopRealTimeTrack();
                            startRealTimeLoc(3600);

                            BenchActivity.gatherStarted = false;
                            SlaveActivity.gatherStarted = false;
                        } catch (Exception ex)
                        {
                            Log.e("eflag","error",ex);
                            LogHelper.getInstance().uploadException(ex);
                        }
                    }
                }

                /**
                 * 推送消息回调接口
                 *
                 * @param messageType  状态码
                 * @param pushMessage 推送消息
                 */
                @Override
                public void onPushCallback(byte messageType, PushMessage pushMessage)
                {
                    try
                    {
                        // Types 0x03 and 0x04 are fence alarms, labelled cloud and local below.
                        // Any other type only shows the push text as a toast.
                        if (messageType < 0x03 || messageType > 0x04) {
                            viewUtil.showToast(action, pushMessage.getMessage());
                            return;
                        }
                        FenceAlarmPushInfo alarmPushInfo = pushMessage.getFenceAlarmPushInfo();
                        if (null == alarmPushInfo) {
                            // A fence-type push without alarm details is shown as a formatted
                            // toast instead of a notification.
                            viewUtil.showToast(action, String.format("onPushCallback, messageType:%d, messageContent:%s ", messageType, pushMessage));
                        } else {
                            StringBuffer alarmInfo = new StringBuffer();
                            // getLocTime is multiplied by 1000L, so getHMS receives milliseconds.
                            alarmInfo.append("您于")
                                    .append(CommonUtil.getHMS(alarmPushInfo.getCurrentPoint().getLocTime() * 1000L))
                                    .append(alarmPushInfo.getMonitoredAction() == MonitoredAction.enter ? "进入" : "离开")
                                    .append(messageType == 0x03 ? "云端" : "本地")
                                    .append("围栏：")
                                    .append(alarmPushInfo.getFenceName());

                            // SDK_INT > 16 means API 17 and above; on older releases the alarm
                            // text is built but no notification is posted.
                            if (Build.VERSION.SDK_INT > 16) {
                                Notification notification = new Notification.Builder(trackApp)
                                        .setContentTitle(getResources().getString(R.string.alarm_push_title))
                                        .setContentText(alarmInfo.toString())
                                        .setSmallIcon(R.mipmap.icon_app)
                                        .setWhen(System.currentTimeMillis())
                                        .build();
                                // notificationManager comes from mainRender, so a push arriving
                                // before it fails here and is logged.
                                notificationManager.notify(++notifyId, notification);
                            }
                        }
                    }  catch (Exception ex)
                    {
                        Log.e("eflag","error",ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                }

                /**
                 * 初始化BOS监听器回调接口
                 *
                 * @param errorNo  状态码
                 * @param message 消息
                 */
                @Override
                public void onInitBOSCallback(int errorNo, String message)
                {
                }
            };
        }
        catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }



    /**
     * Sets traceStated first, which gates both query methods. It then either stops the service, or
     * starts it only when the persisted flag says it is not running or clear forces a restart.
     */
    public void doTrace(boolean isTraced,boolean clear)
    {
        try
        {
            Log.i("eflag","doTrace -> start");

            traceStated = isTraced;
            if (!isTraced) {
                // The result arrives in onStopTraceCallback, which clears the flags and
                // unregisters the receiver.
                trackApp.mClient.stopTrace(trackApp.mTrace, traceListener);
            } else {
                boolean isTraceStarted = trackApp.trackConf.getBoolean("is_trace_started", false);
                if (!isTraceStarted || clear) {
                    // Both interval values are set only on the starting path, just before
                    // startTrace.
                    trackApp.mClient.setInterval(90, 90);
                    trackApp.mClient.startTrace(trackApp.mTrace, traceListener);
                }
            }

            Log.i("eflag","doTrace -> end");
        } catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * A stop is always sent. A start is skipped when is_gather_started is already persisted,
     * unless clear is true. The results arrive in traceListener's gather callbacks, which swap the
     * polling loops.
     */
    public void doGather(boolean isGather,boolean clear)
    {
        try
        {
            Log.i("eflag","doGather -> start");

            if (!isGather) {
                trackApp.mClient.stopGather(traceListener);
            } else {
                boolean gatherState = trackApp.trackConf.getBoolean("is_gather_started", false);
                if (!gatherState || clear) {
                    trackApp.mClient.startGather(traceListener);
                }
            }

            Log.i("eflag","doGather -> end");
        } catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }

    }

    /**
     * 单次请求
     */
    public void doOnceLocate()
    {
        try
        {
            Log.i("eflag","doOnceLocate -> start");

            // Both listeners come from initListener, so before it has run this call does nothing.
            // The listeners passed are those that update CurrentLocation and the map.
            if (null != entityListener && null != trackListener) {
                trackApp.getCurrentLocation(entityListener, trackListener);
            }

            Log.i("eflag","doOnceLocate -> end");

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Only btn_activity_options is handled: it opens TracingOptionsActivity with request
            // code 1. Any other view id falls through.
            switch (v.getId()) {
                case R.id.btn_activity_options:
                    ViewUtil.startActivityForResult(action, TracingOptionsActivity.class, 1);
                    break;
                default:
                    break;
            }
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    public void updateUserStatus(boolean focus)
    {
        try
        {
            Log.i("eflag","updateUserStatus -> start");

            UserInfo info = TrackApplication.getInstance().getUserInfo();
            if (info != null) {
                // A time string shorter than 8 characters means no position has been taken yet, so
                // a toast is shown and the map is left alone. Lat and lon must parse as doubles;
                // otherwise the exception is logged.
                if (info.getTime().length() < 8) {
                    ToastUtil.Toast(action,"没有取到位置信息",Gravity.CENTER);
                    return;
                }

                LatLng latLng = new LatLng(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLon()));
                MapUtil.getInstance().updateStatus(latLng, true, focus);

                Log.i("eflag","updateUserStatus -> end");

            }
        } catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Runs the same checks as updateUserStatus, but reads the contact record and moves the contact
     * marker.
     */
    public void xupdateContactStatus(boolean focus)
    {
        try
        {
            // getContact may be null, and then nothing happens. A contact with a time shorter than
            // 8 characters gets the same toast as the user path.
            UserInfo info = TrackApplication.getInstance().getContact();
            if (info != null) {
                if (info.getTime().length() < 8) {
                    ToastUtil.Toast(action,"没有取到位置信息",Gravity.CENTER);
                    return;
                }

                LatLng latLng = new LatLng(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLon()));
                MapUtil.getInstance().updateContactStatus(latLng, true, focus);
            }
        } catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver()
    {
        try
        {
            // The registration flag lives on the application, so repeated start callbacks register
            // the receiver only once until it is unregistered.
            if (!trackApp.isRegisterReceiver) {
                if (null == wakeLock) {
                }
                if (null == trackReceiver) {
                    // The receiver is created once and reused for later registrations. It is given
                    // the current wakeLock field at creation.
                    trackReceiver = new TrackReceiver(wakeLock);
                }
                IntentFilter filter = new IntentFilter();
                // Screen on, screen off, user present and the trace SDK's GPS status action all go
                // to the same receiver.
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                filter.addAction("com.baidu.trace.action.GPS_STATUS");
                trackApp.registerReceiver(trackReceiver, filter);
                trackApp.isRegisterReceiver = true;
            }
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    /**
     * 取消广播
     */
    private void unregisterPowerReceiver()
    {
        try
        {
            // The flag is reset even when no receiver object exists, so the next start registers
            // afresh.
            if (trackApp.isRegisterReceiver) {
                if (trackReceiver != null) {
                    trackApp.unregisterReceiver(trackReceiver);
                }
                trackApp.isRegisterReceiver = false;
            }
        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    public void event()
    {
        try
        {
            // Builds an EventWork for this screen and instance and runs it immediately.
            EventWork event = new EventWork(action, this);
            event.run();

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    void mainRenderSub()
    {
        try
        {
            // Each sub-render is built, rendered and stored in RenderHelper. A failure in one is
            // caught inside its own method, so the rest are still created.
            newWorkSheetRender();
            newWorkingRender();
            newGlobalRender();
            newPeopleCarRender();

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    //work sheet
    private void newWorkSheetRender()
    {
        try
        {
            // Created without a layout. The listeners and the query methods later read its work
            // record through RenderHelper.getWorkStartR.
            RenderWorkStart renderWorkStart = new RenderWorkStart(action, null);
            renderWorkStart.render();
            renderWorkStart.event();

            RenderHelper.getInstance().setWorkStartR(renderWorkStart);

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    //working
    private void newWorkingRender()
    {
        try
        {
            // Unlike the other three, this render gets no event() call here. RenderWork reads it
            // back for updateCover and the terminated check.
            RenderWorking renderWorking = new RenderWorking(action, null);
            renderWorking.render();

            RenderHelper.getInstance().setWorkingR(renderWorking);

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    //menu global reference
    private void newGlobalRender()
    {
        try
        {
            // Rendered, its events attached, and then stored as the global render.
            RenderGlobal renderGlobal = new RenderGlobal(action, null);
            renderGlobal.render();
            renderGlobal.event();

            RenderHelper.getInstance().setGlobalR(renderGlobal);

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

    //render people car
    private void newPeopleCarRender()
    {
        try
        {
            // Follows the same render, event and store steps as the work-start render.
            RenderPeopleCar renderPeopleCar = new RenderPeopleCar(action, null);
            renderPeopleCar.render();
            renderPeopleCar.event();

            RenderHelper.getInstance().setPeopleCarR(renderPeopleCar);

        } catch (Exception e)
        {
            Log.e("eflag","error",e);
            LogHelper.getInstance().uploadException(e);
        }
    }

}
