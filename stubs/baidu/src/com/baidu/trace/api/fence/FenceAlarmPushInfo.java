package com.baidu.trace.api.fence;

/**
 * Stand-in for the Baidu trace SDK (a tracking service and the phone's GPS), which can't be had here:
 * only the members the app calls.
 */
public class FenceAlarmPushInfo {

    /**
     * None of these is ever set, so every getter gives null.
     */
    private String fenceName;
    private MonitoredAction monitoredAction;
    private AlarmPoint currentPoint;

    public String getFenceName() {
        return fenceName;
    }

    public MonitoredAction getMonitoredAction() {
        return monitoredAction;
    }

    public AlarmPoint getCurrentPoint() {
        return currentPoint;
    }
}
