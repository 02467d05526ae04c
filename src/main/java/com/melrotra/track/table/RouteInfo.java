/*
 * Carries the work-order key GDBH and an origin set by the caller. path has no setter and stays
 * null unless filled elsewhere; MapUtil.drawRoute accepts null and draws no route.
 */
package com.melrotra.track.table;

import com.taltabex.impl.ImplBase;

/**
 * The route the server makes for a work order, from its origin "lat,lon"; its path is the route's
 * "lat,lon" points joined by ";".
 */
public class RouteInfo extends ImplBase {

    String GDBH;
    String origin;
    String path;

    public RouteInfo(String GDBH) {
        super();
        this.GDBH = GDBH;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPath() {
        return path;
    }
}
