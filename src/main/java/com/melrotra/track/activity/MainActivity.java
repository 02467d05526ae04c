package com.melrotra.track.activity;

/**
 * Holds the switch for MymoLog's output.
 */
public class MainActivity {

    public static boolean openLog = false;
}
