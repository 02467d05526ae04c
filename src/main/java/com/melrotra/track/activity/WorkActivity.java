package com.melrotra.track.activity;

import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.map.MapView;
import com.melrotra.track.R;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.render.RenderBottomBar;
import com.melrotra.track.render.RenderWork;

/**
 * The screen of the work, record and profile tabs, which the employee's BenchActivity and the
 * driver's SlaveActivity share.
 */
public abstract class WorkActivity extends CoActivity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bench);
            mapView = (MapView) findViewById(R.id.tracing_mapView);
            RenderBottomBar bottomBar = new RenderBottomBar(this, null);
            bottomBar.render();
            bottomBar.event();
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Starts the trace service and gathering, whatever was persisted.
     */
    public void startTraceGather() {
        RenderWork workR = RenderHelper.getInstance().getWorkR();
        workR.doTrace(true, true);
        workR.doGather(true, true);
    }

    public void stopTraceGather() {
        RenderWork workR = RenderHelper.getInstance().getWorkR();
        workR.doGather(false, false);
        workR.doTrace(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
