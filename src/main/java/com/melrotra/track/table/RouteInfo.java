package com.melrotra.track.table;

import com.taltabex.impl.ImplBase;

/**
 * The route the server makes for a work order, from its origin "lat,lon".
 */
public class RouteInfo extends ImplBase {

    String GDBH;
    String origin;

    public RouteInfo(String GDBH) {
        super();
        this.GDBH = GDBH;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
