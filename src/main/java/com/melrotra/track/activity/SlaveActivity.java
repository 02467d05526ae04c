package com.melrotra.track.activity;

import android.os.Bundle;

import com.melrotra.track.helper.RenderHelper;

/**
 * The driver's screen.
 */
public class SlaveActivity extends WorkActivity {

    public static boolean traceStarted = false;
    public static boolean gatherStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RenderHelper.getInstance().setSlave(this);
        super.onCreate(savedInstanceState);
    }
}
