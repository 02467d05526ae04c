package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK (a map renderer), which can't be had here: only the members the app
 * calls. It draws nothing; it keeps what is put on the map.
 */
public abstract class OverlayOptions {

    abstract Overlay create(BaiduMap map);
}
