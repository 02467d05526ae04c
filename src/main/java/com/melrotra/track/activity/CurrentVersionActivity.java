/*
 * Shows the current-version layout under a titled action bar whose enabled up arrow lets
 * CoActivity finish the screen.
 */
package com.melrotra.track.activity;

import android.os.Bundle;

import com.melrotra.track.R;

public class  CurrentVersionActivity extends CoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currentversion);
        setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(R.string.currentVersion_title);


    }

}
