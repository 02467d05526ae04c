package com.baidu.trace.api.track;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public class DistanceResponse {

    private final double distance;

    /**
     * The distance in metres.
     */
    public DistanceResponse(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
}
