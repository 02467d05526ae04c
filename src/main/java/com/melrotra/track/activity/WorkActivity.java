package com.melrotra.track.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.data.LocationInfo;
import com.melrotra.track.data.ProjectInfo;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.data.UserMsg;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.mc.core.Helper;
import com.melrotra.track.model.ModelPlatte;
import com.melrotra.track.render.RenderBottomBar;
import com.melrotra.track.render.RenderPeopleCar;
import com.melrotra.track.render.PopWndContactMsg;
import com.melrotra.track.render.PopWndUserInfo;
import com.melrotra.track.render.RenderWork;
import com.melrotra.track.restore.Restore;
import com.melrotra.track.table.DbManager;
import com.melrotra.track.table.RouteInfo;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.MapUtil;
import com.taltabex.ImCall;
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

    /** The account of the partner asked for, who becomes the contact when the server answers. */
    protected String partner = null;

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
            RenderHelper.getInstance().getWorkR().startQueryWorkRecord("");
            resume(TrackApplication.getInstance().getRestore());
            findViewById(R.id.Tab_Working).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PopWndContactMsg(WorkActivity.this).showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            });
            findViewById(R.id.WorkingEmployee).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo contact = TrackApplication.getInstance().getContact();
                    new PopWndUserInfo(WorkActivity.this, contact != null ? contact : TrackApplication.getInstance().getUserInfo())
                            .showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            });
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    protected void onImCallback(String notification, int status, String data) {
        try {
            Gson gson = new Gson();
            if (notification.equals(UserMsg.getClassName()) || notification.equals(UserMsg.getClassName() + ".sent"))
                onMessage(gson.fromJson(data, UserMsg.class));
            if (!notification.equals(SysMsg.getClassName()))
                return;
            switch (status) {
                case SysMsg.SYS_SUCCESS_SEARCH_TYPE://同事
                case SysMsg.SYS_SUCCESS_SEARCH_PLATTE: {//车辆的司机
                    UserInfo user = gson.fromJson(data, UserInfo.class);
                    if (user.getAccount().equals(partner))
                        TrackApplication.getInstance().setContact(user);
                }
                break;
                case SysMsg.SYS_SUCCESS_SEARCH_VEHICLE: {//车辆列表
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
                case SysMsg.SYS_SUCCESS_SEARCH_USER_PROJECTS:
                case SysMsg.SYS_FAILED_SEARCH_USER_PROJECTS: {//项目列表
                    List<ProjectInfo> projects = gson.fromJson(data, new TypeToken<List<ProjectInfo>>() {
                    }.getType());
                    RenderHelper.getInstance().getWorkStartR().updateListProject(projects);
                }
                break;
                case SysMsg.SYS_SUCCESS_UPLOAD_RECORD: {//记录已上传
                    // The record the screen holds is marked itself, as it is saved again later.
                    String id = gson.fromJson(data, WorkRecord.class).getWorkSheetId();
                    WorkRecord held = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
                    WorkRecord uploaded = held != null && held.getWorkSheetId().equals(id) ? held : DbManager.getInstance().searchWorkRecord(id);
                    if (uploaded != null)
                        uploaded.setStatus(WorkRecord.STATUS_ED_UPLOADED);
                    if (RenderHelper.getInstance().getRecordR() != null)
                        RenderHelper.getInstance().getRecordR().updateList();
                }
                break;
                case SysMsg.SYS_SUCCESS_MAKE_ROUTE: {//工单路线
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
     * Takes up the record that was under way when the app was interrupted, as the records tab
     * restores one by hand, and asks the server for the partner.
     */
    private void resume(Restore restore) {
        WorkRecord record = restore == null ? null : DbManager.getInstance().searchWorkRecord(restore.getWorkSheetId());
        if (record == null)
            return;
        partner = restore.getContactAccount();
        if (restore.getAppType().equals(Constant.UsrType.DRAIVER)) {
            takeUp(record);
            ImCall.getInstance().searchTypeUser(partner, Constant.UsrType.EMPLOYEE);
            return;
        }
        RenderHelper.getInstance().getWorkStartE().execWorkStart(record);
        RenderPeopleCar peopleCar = RenderHelper.getInstance().getPeopleCarR();
        boolean working = record.getStatus().equals(WorkRecord.STATUS_ED_ON);
        peopleCar.updatePeopleCarStatus(working ? "结束" : "上车");
        peopleCar.showWorkModeSwitch(true);
        peopleCar.showPeopleCar(true);
        if (working)
            startTraceGather();
        else
            RenderWork.traceStated = false;
        ImCall.getInstance().searchPlatteUser(partner, Constant.UsrType.DRAIVER);
    }

    /**
     * The driver works with the engineer's record: it shows in place of the QR code, the end
     * button with it, and tracing starts once the record is under way.
     */
    private void takeUp(WorkRecord record) {
        RenderHelper.getInstance().getWorkStartE().execWorkStart(record);
        RenderHelper.getInstance().getPeopleCarR().ShowDriverPeopleCar(true);
        RenderHelper.getInstance().getWorkStartR().switchWorkStart(false);
        if (record.getStatus().equals(WorkRecord.STATUS_ED_ON))
            startTraceGather();
    }

    /**
     * Keeps a message with the contact. From the contact, a work record is the engineer's record
     * that the driver works with, and a location moves the contact.
     */
    private void onMessage(UserMsg msg) {
        TrackApplication app = TrackApplication.getInstance();
        app.getMsgList().add(msg);
        if (msg.getSender().equals(app.getUserInfo().getAccount()))
            return;
        RenderHelper helper = RenderHelper.getInstance();
        if (msg.getType().equals("workrecord") && app.getAppType().equals(Constant.UsrType.DRAIVER)) {
            WorkRecord current = helper.getWorkStartR().getWorkRecord();
            WorkRecord record = new Gson().fromJson(msg.getContent(), WorkRecord.class);
            record.setType("司机记录");
            // The driver ends its own record, so the engineer's finish does not end it.
            if (current != null && !record.getStatus().equals(WorkRecord.STATUS_ED_START) && !record.getStatus().equals(WorkRecord.STATUS_ED_ON))
                record.setStatus(current.getStatus());
            record.save();
            if (current == null) {
                takeUp(record);
                partner = msg.getSender();
                ImCall.getInstance().searchTypeUser(partner, Constant.UsrType.EMPLOYEE);
            } else {
                helper.getWorkStartE().execWorkStart(record);
                // The engineer has boarded: the driver traces from now on.
                if (current.getStatus().equals(WorkRecord.STATUS_ED_START) && record.getStatus().equals(WorkRecord.STATUS_ED_ON))
                    startTraceGather();
            }
        } else if (msg.getType().equals("location") && app.getContact() != null) {
            LocationInfo at = new Gson().fromJson(msg.getContent(), LocationInfo.class);
            UserInfo contact = app.getContact();
            contact.setLat("" + at.getLat());
            contact.setLon("" + at.getLon());
            contact.setTime(msg.getTimeStamp());
            MapUtil.getInstance().updateContactStatus(new LatLng(at.getLat(), at.getLon()), true, false);
            UserInfo me = app.getUserInfo();
            if (me.getTime().length() >= 8)
                helper.getWorkingR().setDistance(new Helper().getDistance(Double.parseDouble(me.getLat()),
                        Double.parseDouble(me.getLon()), at.getLat(), at.getLon()));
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
        RenderHelper.getInstance().getWorkR().stopQueryWorkRecord();
    }
}
