package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK (a map renderer), which can't be had here: only the members the app
 * calls. It draws nothing; it keeps what is put on the map.
 */
public class BaiduMap {

    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null);

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** What is on the map now (the stand-in's own, for looking at what was drawn). */
    public List<Overlay> getOverlays() {
        return overlays;
    }
}
