/*
 * Singleton that owns the BaiduMap of one MapView and what is drawn on it, so init must run first.
 * drawRoute and drawHistoryTrack go through line, which removes the old polyline before adding a
 * new one. The two update methods go through mark, which creates a marker once and then moves it.
 * Any of them recentres the camera when focus is true.
 */
package com.melrotra.track.utils;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.melrotra.track.Constant;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.data.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws on the work tab's map: the user's and the contact's markers, the planned route and the
 * gathered track.
 */
public class MapUtil {

    private static MapUtil instance = null;

    /**
     * Null until init, and every drawing method dereferences it, so calling one earlier throws.
     */
    private BaiduMap baiduMap = null;
    /**
     * These references let each redraw replace or move its own overlay instead of stacking new
     * ones.
     */
    private Marker userMarker = null;
    private Marker contactMarker = null;
    private Overlay route = null;
    private Overlay track = null;

    public static synchronized MapUtil getInstance() {
        if (instance == null)
            instance = new MapUtil();
        return instance;
    }

    public void init(MapView mapView) {
        baiduMap = mapView.getMap();
        // The old overlays belonged to the previous map. Dropping the references keeps mark and
        // line from touching them on the new one.
        userMarker = null;
        contactMarker = null;
        route = null;
        track = null;
    }

    /**
     * Centres on the user, or on the contact when the centre type says so, where a position is
     * known.
     */
    public void setCenter(TrackApplication app) {
        UserInfo who = Constant.CenterType.CONTACT.equals(app.getCenterType()) ? app.getContact() : app.getUserInfo();
        // A time of at least 8 characters is taken as a known position; a shorter time leaves the
        // map where it is. A non-numeric lat or lon makes parseDouble throw.
        if (who != null && who.getTime().length() >= 8)
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
                    new LatLng(Double.parseDouble(who.getLat()), Double.parseDouble(who.getLon()))));
    }

    /**
     * The planned route, "lat,lng" points joined by ";"; it replaces the previous one.
     */
    public void drawRoute(String path, SortType sortType, boolean focus) {
        List<LatLng> points = new ArrayList<>();
        // A null path leaves the list empty, which line turns into no route.
        if (path != null)
            for (String point : path.split(";")) {
                String[] latLng = point.split(",");
                // Pieces without exactly one comma are skipped. For example,
                // "30.5,114.3;bad;30.6,114.4;" yields two points, since "bad" and the empty tail
                // each split to one part.
                if (latLng.length == 2)
                    points.add(new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())));
            }
        route = line(route, points, sortType, Color.BLUE, focus);
    }

    /**
     * The gathered track; it replaces the previous one.
     */
    public void drawHistoryTrack(List<LatLng> points, SortType sortType, boolean focus) {
        track = line(track, points, sortType, Color.RED, focus);
    }

    private Overlay line(Overlay old, List<LatLng> points, SortType sortType, int color, boolean focus) {
        // The old line is removed first, so even a list too short to draw clears it.
        if (old != null)
            old.remove();
        // A polyline needs two points. With fewer, the field becomes null, so the next call has
        // nothing to remove.
        if (points.size() < 2)
            return null;
        // The copy keeps the reversal from reordering the caller's list.
        List<LatLng> ordered = new ArrayList<>(points);
        // For desc input the last point of the list becomes first, and that point is the one focus
        // centres on.
        if (sortType == SortType.desc)
            Collections.reverse(ordered);
        if (focus)
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ordered.get(0)));
        return baiduMap.addOverlay(new PolylineOptions().points(ordered).color(color));
    }

    public void updateStatus(LatLng latLng, boolean show, boolean focus) {
        userMarker = mark(userMarker, latLng, focus);
    }

    public void updateContactStatus(LatLng latLng, boolean show, boolean focus) {
        contactMarker = mark(contactMarker, latLng, focus);
    }

    private Marker mark(Marker marker, LatLng latLng, boolean focus) {
        // The first call adds the marker and later calls only move it, so a single marker object
        // persists across updates.
        if (marker == null)
            marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng));
        else
            marker.setPosition(latLng);
        if (focus)
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        return marker;
    }

    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng point) {
        // Copies latitude and longitude straight across with no coordinate conversion; null stays
        // null.
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLng convertTraceLocation2Map(TraceLocation location) {
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }
}
