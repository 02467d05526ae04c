package com.melrotra.track.activity;

import android.app.Activity;

/**
 * The driver's screen.
 */
public class SlaveActivity extends Activity {
}
