package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK (a map renderer), which can't be had here: only the members the app
 * calls. It draws nothing; it keeps what is put on the map.
 */
public class Marker extends Overlay {

    LatLng position;

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
