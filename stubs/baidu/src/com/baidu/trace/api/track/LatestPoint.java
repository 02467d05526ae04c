package com.baidu.trace.api.track;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public class LatestPoint extends TrackPoint {

    public LatestPoint(com.baidu.trace.model.LatLng location, long locTime) {
        super(location, locTime);
    }
}
