/*
 * Runs the start-work screen: touch handlers on its buttons and its project list decide whether a
 * solo or paired track may start, and execWorkStart then creates, saves and shows a WorkRecord. A
 * solo start goes straight to execWorkStart. A paired start only opens the QR scanner, and this
 * class does not handle the scan result. Both execWorkStart overloads end by building a Restore
 * from the record and storing it in the application and in persistent storage, so the running
 * session can be picked up again. The project list allows one selected item, and both start
 * buttons act on that selection.
 */
package com.melrotra.track.event;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.data.ProjectInfo;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.model.ModelProject;
import com.melrotra.track.render.RenderWorkStart;
import com.melrotra.track.restore.Restore;
import com.melrotra.track.table.RouteInfo;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.DatimeUtil;
import com.melrotra.track.utils.RestoreUtil;
import com.melrotra.track.utils.ToastUtil;
import com.google.gson.Gson;
import com.taltabex.ImCall;
import com.taltabex.ImCore.ImAPI;
import com.karics.library.zxing.android.CaptureActivity;

/**
 * Links the controls of a RenderWorkStart to the start-work actions; call run() once after
 * construction to attach the listeners.
 */
public class EventWorkStart
{

    private static Activity _action;
    private RenderWorkStart _view;

    /**
     * The record started or resumed last; each execWorkStart overload replaces it.
     */
    public WorkRecord workRecord;
    int lastAskMake = -1;

    public EventWorkStart(Activity action, RenderWorkStart view)
    {
        _action = action;
        _view = view;
    }

    /**
     * Attaches the listeners to ExecAlone, ExecPair, UpdateList and listViewPrj.
     */
    public void run()
    {
        // Each touch handler returns true and so consumes the whole gesture: the background swap
        // on DOWN and UP is the only pressed feedback, and the action runs on UP.
        _view.ExecAlone.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                try
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        _view.ExecAlone.setBackgroundResource(R.drawable.menu_bk);
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        _view.ExecAlone.setBackgroundResource(R.drawable.white);
                        UserInfo user = TrackApplication.getInstance().getUserInfo();
                        // A location time shorter than 8 characters counts as no location fix yet,
                        // so the start is refused with a toast.
                        if (user.getTime().length() < 8)
                        {
                            ToastUtil.Toast(_action, "当前还没有定位成功，请稍后再试", Gravity.CENTER);
                        }
                        else
                        {
                            // A solo track is allowed only once BenchActivity.scanCounter has
                            // reached 3; below that the user is told to use a paired track.
                            if (BenchActivity.scanCounter >= 3)
                            {
                                // Starts work on the first selected project and returns at once,
                                // so at most one record is created per tap; the toast below runs
                                // only when nothing is selected.
                                for (int i = 0; i < _view.listPrj.size(); i++)
                                {
                                    ModelProject mws = _view.listPrj.get(i);
                                    if (!mws.isSelect())
                                        continue;
                                    ProjectInfo prj = mws.getProject();
                                    _view.switchWorkStart();
                                    // The work sheet id is the account plus the time in whole
                                    // seconds, e.g. account "u1" at 1234567890 ms gives
                                    // "u1_1234567".
                                    String timeStamp = "" + System.currentTimeMillis() / 1000;
                                    String workSheetId = TrackApplication.getInstance().getUserInfo().getAccount() + "_"
                                            + timeStamp;

                                    // A solo start has no partner, so the plate argument is empty,
                                    // and the mode is the solo-track label.
                                    execWorkStart(prj, workSheetId, "", "单独记录轨迹");
                                    return true;
                                }
                                ToastUtil.Toast(_action, "请选择开工的项目/工单", Gravity.CENTER);
                            } else
                            {
                                ToastUtil.Toast(_action, "请优先使用组对轨迹", Gravity.CENTER);
                            }

                        }
                    }
                } catch (Exception ex)
                {
                    Log.e("eflag", "error", ex);
                    LogHelper.getInstance().uploadException(ex);
                }
                return true;
            }
        });

        _view.ExecPair.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                try
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        _view.ExecPair.setBackgroundResource(R.drawable.menu_bk);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        _view.ExecPair.setBackgroundResource(R.drawable.white);
                        UserInfo user = TrackApplication.getInstance().getUserInfo();
                        // Here the location check passes when the time has 8 or more characters,
                        // the same threshold as the solo button.
                        if (user == null || user.getTime().length() >= 8)
                        {
                            for (int i = 0; i < _view.listPrj.size(); i++)
                            {
                                ModelProject mws = _view.listPrj.get(i);
                                if (mws.isSelect())
                                {
                                    // scan the partner's code to start a paired record
                                    Intent intent = new Intent(_action, CaptureActivity.class);
                                    // Only the scanner is opened here; no record exists until the
                                    // scan result is handled.
                                    _action.startActivityForResult(intent, Constant.RequestCode.RequestScanQR);
                                    return true;
                                }
                            }
                            ToastUtil.Toast(_action, "请选择开工的项目/工单", Gravity.CENTER);
                        } else
                        {
                            ToastUtil.Toast(_action, "您当前还没有定位", Gravity.CENTER);
                        }
                    }
                } catch (Exception ex)
                {
                    Log.e("eflag", "error", ex);
                    LogHelper.getInstance().uploadException(ex);
                }
                return true;
            }
        });

        _view.UpdateList.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                try
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        _view.UpdateList.setBackgroundResource(R.drawable.menu_bk);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        _view.UpdateList.setBackgroundResource(R.drawable.white);
                        // Asks the messaging layer for the account's project list. Failures here
                        // are only logged locally, not uploaded.
                        ImCall.getInstance().searchUserProject(TrackApplication.getInstance().getUserInfo().getAccount());
                    }
                } catch (Exception ex)
                {
                    Log.e("eflag", "error", ex);
                }
                return true;
            }
        });


        // Keeps the selection exclusive: every item is cleared and then only the tapped position
        // is marked, so the start buttons find one selected project.
        _view.listViewPrj.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    for (int i = 0; i < _view.listPrj.size(); i++)
                    {
                        ModelProject mws = _view.listPrj.get(i);
                        mws.setSelect(false);
                    }

                    _view.listPrj.get(position).setSelect(true);
                    _view.adapterPrj.notifyDataSetChanged();
                } catch (Exception ex)
                {
                    Log.e("eflag", "error", ex);
                }
            }
        });

    }


    /**
     * Starts a new record for prj. platte holds the partner's plate or id, and it is empty for
     * solo starts. mode is the track-mode label that gets stored on the record.
     */
    public void execWorkStart(final ProjectInfo prj, String workSheetId, String platte, String mode)
    {
        try
        {
            // Only work-order projects ask for a route: one is requested for the project's GDBH,
            // starting from the current position written as "lat,lon".
            if (prj.getType().equals("工单"))
            {
                RouteInfo info = new RouteInfo(prj.getGDBH());
                UserInfo user = TrackApplication.getInstance().getUserInfo();
                info.setOrigin(user.getLat() + "," + user.getLon());
                ImAPI.getInstance().makeRoute(info);
            }

            // The record type depends on the app type: "employee" gets the engineer-record label,
            // and any other value gets the driver-record label.
            String appType = TrackApplication.getInstance().getAppType();
            String type;
            if (appType.equals("employee"))
                type = "工程师记录";
            else
                type = "司机记录";

            workRecord = new WorkRecord(type,
                    workSheetId,
                    prj.getName(),
                    platte,
                    TrackApplication.getInstance().getUserInfo().getAccount(),
                    TrackApplication.getInstance().getUserInfo().getName());
            workRecord.setMode(mode);
            workRecord.setGDBH(prj.getGDBH());
            // The record is saved before it is shown or sent, so the views and the partner message
            // get a record that has already been saved.
            workRecord.save();

            _view.setWorkRecord(workRecord);
            RenderHelper.getInstance().getWorkingR().showWorking(true, workRecord);
            // SecurityCount is reset to 0 so that it counts from the start of this record.
            RenderHelper.getInstance().getPeopleCarR().SecurityCount = 0;

            if (appType.equals("employee"))
            {
                RenderHelper.getInstance().getPeopleCarR().showPeopleCar(true);

                // Only an employee starting a paired track tells the partner: the whole record is
                // sent as JSON in a user message to platte.
                if (mode.equals("组对记录轨迹"))
                {

                    UserInfo userInfo = TrackApplication.getInstance().getUserInfo();
                    String msgText = new Gson().toJson(workRecord);
                    ImCall.getInstance().sendUserMessage("workrecord",
                            "task",
                            "sign",
                            userInfo.getAccount(),
                            platte,
                            DatimeUtil.getUtcDatTime(),
                            msgText);

                }
            }


            // The counterpart stored for restoring is the partner plate for employees and the
            // record's engineer id otherwise, the same choice the resume overload makes.
            String con = appType.equals("employee") ? platte : workRecord.getEnigeerID();

            Restore restore = new Restore(appType,
                    workRecord.getWorkSheetId(),
                    con,
                    DatimeUtil.getUtcDatTime());

            TrackApplication.getInstance().setRestore(restore);

            // The Restore is set on the application first and then persisted. Both steps are
            // skipped if anything earlier throws, since the catch only logs and uploads.
            RestoreUtil.persistentRestore(restore);

        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Resumes with an existing record. Nothing is saved or sent, and the stored counterpart is the
     * record's plate for employees, as the start stores it, and its engineer id otherwise.
     */
    public void execWorkStart(WorkRecord wr)
    {

        try
        {

            String appType = TrackApplication.getInstance().getAppType();
            // The field is set before the working view is shown, so later users of workRecord see
            // the resumed record.
            workRecord = wr;
            RenderHelper.getInstance().getWorkingR().showWorking(true, wr);

            String con = appType.equals("employee") ? wr.getWorkSheetPlatte() : wr.getEnigeerID();

            Restore restore = new Restore(
                    appType,
                    wr.getWorkSheetId(),
                    con,
                    DatimeUtil.getUtcDatTime());
            TrackApplication.getInstance().setRestore(restore);

            RestoreUtil.persistentRestore(restore);

        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }
}
