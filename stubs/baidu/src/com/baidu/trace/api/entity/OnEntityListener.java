package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public abstract class OnEntityListener {

    public void onReceiveLocation(TraceLocation location) {
    }
}
