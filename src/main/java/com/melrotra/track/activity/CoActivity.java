/*
 * A base for AppCompat screens that adds action bar title and up-arrow helpers and one progress
 * dialog held in a field. The up-arrow setting passed to setDisplayHomeAsUpEnabled is remembered,
 * so the home item finishes the activity only when the arrow was turned on. onDestroy dismisses
 * any dialog still held before the window goes away.
 */
package com.melrotra.track.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;

@SuppressLint("NewApi")
public class CoActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    private boolean showHomeAsUp = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The volume keys on these screens adjust the system stream; this is set before
        // super.onCreate.
        this.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        stopDialog();
        super.onDestroy();
    }

    /**设置actionar title**/
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setActionBarTitle(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    /**设置actionbar 返回箭头**/
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (getSupportActionBar() != null) {
            // The flag is stored only when an action bar exists, so without one isShowHomeAsUp
            // stays false.
            this.showHomeAsUp = showHomeAsUp;
            getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**actionbar 返回箭头点击事件(仅仅在返回箭头存在时有效)**/
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item finishes the activity only when the arrow is enabled, and
        // super.onOptionsItemSelected still runs in every case.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isShowHomeAsUp()) {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public TrackApplication getCoApplication(){
        return (TrackApplication) getApplication();
    }

    public boolean isShowHomeAsUp(){
        return showHomeAsUp;
    }

    public void startDialog() {

        // The dialog is indeterminate and not cancelable. Each call replaces the field, so
        // stopDialog dismisses only the newest dialog.
        progressDialog = ProgressDialog.show(this, "", this
                .getString(R.string.please_wait), true, false);
    }

    public void startDialog(String msg) {


        progressDialog = ProgressDialog.show(this, "", msg, true, false);
    }
    public void stopDialog() {
        // The field is not cleared after dismiss, so a later call dismisses the same dialog again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
