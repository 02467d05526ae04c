package com.melrotra.track.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.data.ProjectInfo;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.model.ModelPlatte;
import com.melrotra.track.render.RenderBottomBar;
import com.melrotra.track.render.RenderPeopleCar;
import com.melrotra.track.render.RenderWork;
import com.melrotra.track.table.DbManager;
import com.melrotra.track.table.RouteInfo;
import com.melrotra.track.table.WorkRecord;
import com.taltabex.ImCallback;
import com.taltabex.ImInterface;
import com.taltabex.impl.SysMsg;
import com.taltabex.impl.VehicleInfo;

import java.util.List;

/**
 * The screen of the work, record and profile tabs, which the employee's BenchActivity and the
 * driver's SlaveActivity share.
 */
public abstract class WorkActivity extends CoActivity {

    private MapView mapView;

    /**
     * Hands the server's answers to the renders waiting on them, on the main thread.
     */
    private final ImInterface listener = new ImInterface() {
        @Override
        public void onCallback(final String notification, final int status, final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onImCallback(notification, status, data);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bench);
            mapView = (MapView) findViewById(R.id.tracing_mapView);
            RenderBottomBar bottomBar = new RenderBottomBar(this, null);
            bottomBar.render();
            bottomBar.event();
            ImCallback.getInstance().registerListener(listener);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    protected void onImCallback(String notification, int status, String data) {
        try {
            if (!notification.equals(SysMsg.getClassName()))
                return;
            Gson gson = new Gson();
            switch (status) {
                case 43: {//车辆列表
                    List<VehicleInfo> vehicles = gson.fromJson(data, new TypeToken<List<VehicleInfo>>() {
                    }.getType());
                    RenderPeopleCar.listPlatte.clear();
                    for (VehicleInfo vehicle : vehicles)
                        RenderPeopleCar.listPlatte.add(new ModelPlatte(vehicle.getPlatte()));
                    RenderPeopleCar.listPlatteFilter.clear();
                    RenderPeopleCar.listPlatteFilter.addAll(RenderPeopleCar.listPlatte);
                    RenderHelper.getInstance().getPeopleCarR().adapterPlatte.notifyDataSetChanged();
                }
                break;
                case 50:
                case 51: {//项目列表
                    List<ProjectInfo> projects = gson.fromJson(data, new TypeToken<List<ProjectInfo>>() {
                    }.getType());
                    RenderHelper.getInstance().getWorkStartR().updateListProject(projects);
                }
                break;
                case 52: {//记录已上传
                    WorkRecord uploaded = DbManager.getInstance().searchWorkRecord(gson.fromJson(data, WorkRecord.class).getWorkSheetId());
                    if (uploaded != null)
                        uploaded.setStatus(WorkRecord.STATUS_ED_UPLOADED);
                    if (RenderHelper.getInstance().getRecordR() != null)
                        RenderHelper.getInstance().getRecordR().updateList();
                }
                break;
                case 53: {//工单路线
                    WorkRecord workRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
                    workRecord.setPath(gson.fromJson(data, RouteInfo.class).getPath());
                    workRecord.save();
                }
                break;
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Back from the personal center, which took the IM listener: the listener comes back here and
     * the profile shows what was changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.RequestCode.RequestUpdateProfile) {
            ImCallback.getInstance().registerListener(listener);
            RenderHelper.getInstance().getProfileR().updateProfile();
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
