package com.baidu.trace.model;

import com.baidu.trace.api.fence.FenceAlarmPushInfo;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public class PushMessage {

    private String message;
    private FenceAlarmPushInfo fenceAlarmPushInfo;

    public String getMessage() {
        return message;
    }

    public FenceAlarmPushInfo getFenceAlarmPushInfo() {
        return fenceAlarmPushInfo;
    }
}
