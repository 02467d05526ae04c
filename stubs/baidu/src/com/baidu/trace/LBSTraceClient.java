/*
 * Unlike the SDK, which uploads gathered points to Baidu's servers and answers track and distance
 * queries from there, this client keeps every point in memory. Each point is tagged with the
 * current trace's entity name, and distances are summed locally.
 */
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.QueryRequest;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.LocRequest;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.TraceLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu trace SDK's client (a tracking service and the phone's GPS), which can't be
 * had here. It answers on the main thread, as the SDK does; positions come from Android's
 * LocationManager (the newest last known fix), and the points gathered while tracing are kept for
 * the track and distance queries.
 */
public class LBSTraceClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TrackPoint> points = new ArrayList<>();
    private final List<String> entities = new ArrayList<>();
    private Trace trace = null;
    private boolean gathering = false;
    private int gatherInterval = 5;

    private final Runnable gather = new Runnable() {
        @Override
        public void run() {
            Location fix = lastFix();
            if (fix != null) {
                points.add(new TrackPoint(new LatLng(fix.getLatitude(), fix.getLongitude()), System.currentTimeMillis() / 1000));
                entities.add(trace.getEntityName());
            }
            main.postDelayed(this, gatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The gather and pack periods, in seconds. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        this.trace = trace;
        main.post(() -> {
            listener.onBindServiceCallback(0, "成功");
            listener.onStartTraceCallback(0, "成功");
        });
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        this.trace = null;
        stopGathering();
        main.post(() -> listener.onStopTraceCallback(0, "成功"));
    }

    /** Gathering needs the trace started. */
    public void startGather(OnTraceListener listener) {
        if (trace == null) {
            main.post(() -> listener.onStartGatherCallback(12002, "服务未开启"));
            return;
        }
        if (!gathering) {
            gathering = true;
            main.post(gather);
        }
        main.post(() -> listener.onStartGatherCallback(0, "成功"));
    }

    public void stopGather(OnTraceListener listener) {
        stopGathering();
        main.post(() -> listener.onStopGatherCallback(0, "成功"));
    }

    private void stopGathering() {
        gathering = false;
        main.removeCallbacks(gather);
    }

    /** The stand-in has no location loop of its own. */
    public void stopRealTimeLoc() {
    }

    /** The entity's gathered points in the request's time window, one page of them. */
    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        List<TrackPoint> found = select(request);
        int from = Math.min(found.size(), (request.getPageIndex() - 1) * request.getPageSize());
        List<TrackPoint> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + request.getPageSize())));
        main.post(() -> listener.onHistoryTrackCallback(new HistoryTrackResponse(0, found.size(), page)));
    }

    /** The length in metres of the entity's track in the request's time window. */
    public void queryDistance(DistanceRequest request, OnTrackListener listener) {
        List<TrackPoint> found = select(request);
        // Sums straight hops between consecutive points, with none of the supplement, denoising or
        // road binding the SDK's server applies on request. Two points 0.01° of latitude apart
        // give about 1112 m.
        double metres = 0;
        for (int i = 1; i < found.size(); i++)
            metres += metres(found.get(i - 1).getLocation(), found.get(i).getLocation());
        double distance = metres;
        main.post(() -> listener.onDistanceCallback(new DistanceResponse(distance)));
    }

    /** One position now; a status of 1 when the phone has no fix. */
    public void queryRealTimeLoc(LocRequest request, OnEntityListener listener) {
        Location fix = lastFix();
        TraceLocation location = fix == null ? new TraceLocation(1, 0, 0, "")
                : new TraceLocation(0, fix.getLatitude(), fix.getLongitude(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime())));
        main.post(() -> listener.onReceiveLocation(location));
    }

    private List<TrackPoint> select(QueryRequest request) {
        List<TrackPoint> found = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            TrackPoint point = points.get(i);
            if (entities.get(i).equals(request.getEntityName()) && point.getLocTime() >= request.getStartTime()
                    && point.getLocTime() <= request.getEndTime())
                found.add(point);
        }
        return found;
    }

    private Location lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime()))
                    newest = fix;
            } catch (SecurityException noPermission) {
                return null;
            }
        }
        return newest;
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    private static double metres(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
