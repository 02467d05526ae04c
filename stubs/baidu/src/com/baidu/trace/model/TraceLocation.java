package com.baidu.trace.model;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public class TraceLocation {

    private final int status;
    private final double latitude;
    private final double longitude;
    private final String time;

    /**
     * A status other than 0 means no position; time is "yyyy-MM-dd HH:mm:ss".
     */
    public TraceLocation(int status, double latitude, double longitude, String time) {
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }
}
