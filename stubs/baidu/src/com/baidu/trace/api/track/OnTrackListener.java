package com.baidu.trace.api.track;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public abstract class OnTrackListener {

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onDistanceCallback(DistanceResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
