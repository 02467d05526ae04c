package com.baidu.trace.api.track;

import java.util.List;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public class HistoryTrackResponse {

    private final int status;
    private final int total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int status, int total, List<TrackPoint> trackPoints) {
        this.status = status;
        this.total = total;
        this.trackPoints = trackPoints;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
