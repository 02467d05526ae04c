package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu Map SDK (a map renderer), which can't be had here: only the members the app
 * calls. It draws nothing; it keeps what is put on the map.
 */
public class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int color;

    /**
     * Accepts null or a single point. The SDK's points() throws for fewer than two.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        Polyline line = new Polyline();
        line.map = map;
        line.points = points;
        line.color = color;
        return line;
    }
}
