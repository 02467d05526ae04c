package com.baidu.trace.api.track;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public class LatestPointResponse {

    private int status;
    private LatestPoint latestPoint;

    public int getStatus() {
        return status;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
