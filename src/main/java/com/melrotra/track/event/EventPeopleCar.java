/*
 * Wires the touch and click handlers of a RenderPeopleCar panel that records a trip's boarding and
 * alighting: the plate, the odometer reading with a photo of each, and up to three safety-check
 * photos. The flow is a state machine held in the view's people-car status: "上车" leads to doGetOn,
 * "结束" to doGetOff, and any other value to doClose. doGetOn, and doGetOff outside the driver app,
 * open the entry panel on one tap and commit on the next. Every handler reads and writes the same
 * WorkRecord, taken from RenderHelper's work-start render. Photos go through takePhoto, which
 * hands a request code to the activity's startActivityForResult, and run attaches the handlers, so
 * nothing responds until it is called.
 */
package com.melrotra.track.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.model.ModelPhoto;
import com.melrotra.track.render.RenderPeopleCar;
import com.melrotra.track.render.RenderWorkStart;
import com.melrotra.track.render.RenderWorking;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.DatimeUtil;
import com.melrotra.track.utils.RestoreUtil;
import com.melrotra.track.utils.ToastUtil;
import com.google.gson.Gson;
import com.taltabex.ImCall;

import java.io.File;

public class EventPeopleCar {

    /**
     * The panel whose widgets, lists, counters and status this class reads and changes; this class
     * keeps no state of its own besides these two fields.
     */
    RenderPeopleCar _view;
    /**
     * Static, so each new EventPeopleCar replaces the activity that every instance uses for
     * toasts, the camera launch and the casts to BenchActivity and SlaveActivity.
     */
    private static Activity _action;

    /**
     * Only stores both; no handler is attached until run is called.
     */
    public EventPeopleCar(Activity rAction, RenderPeopleCar rView) {
        _action = rAction;
        _view = rView;
    }

    /**
     * Attaches the six handlers to the view. When the plate list is empty it first calls
     * ImCall.searchTypeVehicle with "*". platteExist reads listPlatte and the plate picker reads
     * listPlatteFilter, so both work only from what the view's lists hold. An exception while
     * attaching is logged and uploaded, and the handlers after the failing one stay unattached.
     */
    public void run() {
        try {
            if (_view.listPlatte.size() <= 0) {
                ImCall.getInstance().searchTypeVehicle("*");
            }

            _view.Btn_PeapleCar.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {

                        // Press feedback: DOWN swaps in the empty background and UP restores it
                        // before acting, so the action fires on release only.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            _view.Ll_PeapleCar
                                    .setBackgroundResource(R.drawable.meaoptbtnbk_empty);
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            _view.Ll_PeapleCar
                                    .setBackgroundResource(R.drawable.meaoptbtnbk);

                            // The status picks the step: "上车" runs the boarding panel, "结束" runs
                            // the alighting panel, and any other value, such as the "关闭" set after
                            // a finished alighting, closes the job.
                            if (_view.isPeopleCarStatus("上车")) {
                                doGetOn();
                            } else if (_view.isPeopleCarStatus("结束")) {
                                // Both track queries run on the work render before doGetOff, which
                                // reads getTrackCover from that same render when it completes the
                                // record.
                                RenderHelper.getInstance().getWorkR()
                                        .queryDistanceTrack();
                                RenderHelper.getInstance().getWorkR()
                                        .queryRealtimeTrack();
                                doGetOff();
                            } else {
                                doClose();
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("eflag", "error", ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                    // Returning true on DOWN keeps the rest of the gesture, including UP, coming
                    // to this listener. It also skips the view's own touch handling, so no click
                    // listener on this view fires.
                    return true;
                }
            });

            _view.PC_PlattePhoto.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            _view.PC_PlattePhoto
                                    .setBackgroundColor(Color.argb(255, 224, 224, 224));
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            _view.PC_PlattePhoto
                                    .setBackgroundColor(Color.argb(255, 255, 255, 255));
                            // The raw text is neither trimmed nor upper-cased, so the plate must
                            // match a list entry exactly as typed.
                            String pc = _view.PC_Platte.getText()
                                    .toString();

                            // platteExist accepts only a non-empty plate equal to one in the
                            // view's plate list.
                            if (!platteExist(pc)) {
                                ToastUtil.Toast(_action, "请先正确输入车牌号", Gravity.CENTER);
                            } else {
                                ToastUtil.Toast(_action,"请对着汽车拍照，确保车型和车牌都清晰可见",Gravity.CENTER);

                                WorkRecord rWorkRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
                                // The accepted plate is the record's, so the photos' captions show it.
                                rWorkRecord.setWorkSheetPlatte(pc);
                                // Defaults to the boarding code and changes only for "结束". In any
                                // other status no photo is taken, although the plate has already
                                // been written to the record.
                                int rCode = Constant.RequestCode.RequestGetOnPlattePhoto;
                                if (_view.isPeopleCarStatus("上车")) {
                                    takePhoto(rWorkRecord.getGetOnPlatteFile(), rCode);
                                } else if (_view.isPeopleCarStatus("结束")) {
                                    rCode = Constant.RequestCode.RequestGetOffPlattePhoto;
                                    takePhoto(rWorkRecord.getGetOffPlatteFile(), rCode);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("eflag", "error", ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                    return true;
                }
            });

            _view.PC_CoverPhoto.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            _view.PC_CoverPhoto
                                    .setBackgroundColor(Color.argb(255, 224, 224, 224));
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            _view.PC_CoverPhoto
                                    .setBackgroundColor(Color.argb(255, 255, 255, 255));
                            String cover = _view.PC_Cover.getText().toString();

                            // One to nine digits only: empty text, signs, spaces, decimals and ten
                            // or more digits are all rejected here.
                            if (!cover.matches("\\d{1,9}")) {
                                ToastUtil.Toast(_action,
                                        "请先正确输入汽车仪表盘上当前的行驶里程数", Gravity.CENTER);
                            } else {
                                WorkRecord workRecord = RenderHelper
                                        .getInstance().getWorkStartR()
                                        .getWorkRecord();

                                // The mileage range is checked only when alighting. At boarding,
                                // any reading of one to nine digits is accepted.
                                if (_view.isPeopleCarStatus("结束")) {
                                    // Both readings go through parseInt: each was taken only as
                                    // one to nine digits, at boarding and here.
                                    int iCoverE = Integer.parseInt(cover);
                                    int iCoverS = Integer.parseInt(workRecord.getGetOnCover());
                                    // A reading below the boarding one is rejected. Returning true
                                    // here still consumes the event, and nothing is saved or
                                    // photographed.
                                    if (iCoverE < iCoverS) {
                                        ToastUtil.Toast(_action, "输入错误，下车时刻的行驶里程数不能比上车时刻少!\n提示：您输入的上车里程为" + iCoverS,Gravity.CENTER);
                                        return true;
                                    }
                                    // Example: boarding 12000 and alighting 13001 give 1001, which
                                    // is rejected; 13000 gives exactly 1000 and passes, because
                                    // the test is strictly greater.
                                    if (iCoverE - iCoverS > 1000) {
                                        ToastUtil.Toast(_action, "输入错误，上下车时刻的行驶里程数出现严重偏差：" + (iCoverE - iCoverS) + "公里!\n提示：您输入的上车里程为" + iCoverS,Gravity.CENTER);
                                        return true;
                                    }
                                }
                                ToastUtil.Toast(_action,"请对着仪表盘拍照，确保行驶里程数清晰可见",Gravity.CENTER);

                                // The reading is stored on the record before the camera starts, so
                                // it is kept even if no photo results.
                                if (_view.isPeopleCarStatus("上车")) {
                                    workRecord.setGetOnCover(cover);
                                    takePhoto(workRecord.getGetOnCoverFile(),
                                            Constant.RequestCode.RequestGetOnCoverPhoto);
                                } else if (_view.isPeopleCarStatus("结束")) {
                                    workRecord.setGetOffCover(cover);
                                    takePhoto(workRecord.getGetOffCoverFile(),
                                            Constant.RequestCode.RequestGetOffCoverPhoto);
                                }
                                // takePhoto only launches the camera and returns, so the cover
                                // value is saved whatever the photo's outcome. In a status other
                                // than the two above, only the toast and the save happen.
                                workRecord.save();
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("eflag", "error", ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                    return true;
                }
            });

            _view.Btn_SelectPlatte.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty filtered list leaves nothing to choose, so typing the plate by
                        // hand is the only way. Otherwise each tap flips the list between visible
                        // and invisible and changes the button background with it.
                        if (_view.listPlatteFilter.size() <= 0) {
                            ToastUtil.Toast(_action, "由于网络传输问题，未取到系统推送的车牌列表，请手动输入车牌号", Gravity.CENTER);
                        } else {
                            if (_view.ListViewPlatte.getVisibility() == View.VISIBLE) {
                                _view.ListViewPlatte
                                        .setVisibility(View.INVISIBLE);
                                _view.Btn_SelectPlatte
                                        .setBackgroundResource(R.drawable.meaoptbtnbk_empty);
                            } else {
                                _view.ListViewPlatte
                                        .setVisibility(View.VISIBLE);
                                _view.Btn_SelectPlatte
                                        .setBackgroundResource(R.drawable.meaoptbtnbk);
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("eflag", "error", ex);
                        LogHelper.getInstance().uploadException(ex);
                    }
                }
            });

            _view.PC_MakeSecurityPhoto
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // Toggles: a visible list is hidden, and a hidden one is first
                                // rebuilt and then shown.
                                if (_view.ListViewSecurityPhoto
                                        .getVisibility() == View.VISIBLE) {
                                    _view.ListViewSecurityPhoto
                                            .setVisibility(View.INVISIBLE);
                                    _view.PC_MakeSecurityPhoto
                                            .setBackgroundResource(R.drawable.meaoptbtnbk_empty);
                                } else {
                                    // Rebuilt from scratch on each opening, so the three rows show
                                    // the record's current photo paths, numbered 1 to 3.
                                    _view.listPhoto.clear();

                                    WorkRecord workRecord = RenderHelper
                                            .getInstance().getWorkStartR()
                                            .getWorkRecord();

                                    ModelPhoto mp;

                                    mp = new ModelPhoto(workRecord.getSecurityPhoto1(), 1);
                                    _view.listPhoto.add(mp);

                                    mp = new ModelPhoto(workRecord.getSecurityPhoto2(), 2);
                                    _view.listPhoto.add(mp);

                                    mp = new ModelPhoto(workRecord.getSecurityPhoto3(), 3);
                                    _view.listPhoto.add(mp);

                                    // The adapter must be notified after the list changes, or it
                                    // keeps showing the old rows.
                                    _view.adapterPhoto.notifyDataSetChanged();

                                    _view.ListViewSecurityPhoto
                                            .setVisibility(View.VISIBLE);
                                    _view.PC_MakeSecurityPhoto
                                            .setBackgroundResource(R.drawable.meaoptbtnbk);
                                }
                            } catch (Exception ex) {
                                Log.e("eflag", "error", ex);
                                LogHelper.getInstance().uploadException(ex);
                            }
                        }
                    });

            _view.PC_SecurityPhoto.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            _view.PC_SecurityPhoto.setBackgroundColor(Color.argb(255, 224, 224, 224));
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            _view.PC_SecurityPhoto.setBackgroundColor(Color.argb(255, 255, 255, 255));

                            WorkRecord workRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();

                            // The count is recomputed from the files on disk on every tap rather
                            // than incremented, so a photo that was never written does not count.
                            _view.SecurityCount = (checkSecurityCount(workRecord));

                            _view.PC_SecurityPhotoCount.setText(_view.SecurityCount + " / 3张");

                            if (_view.SecurityCount >= 3) {
                                ToastUtil.Toast(_action, "安全照片已有3张", Gravity.CENTER);
                            } else {
                                ToastUtil.Toast(_action, "请拍摄安全检查照片", Gravity.CENTER);
                            }

                            String fileSecurity = "";
                            // The count picks the next empty slot: 0 gives photo 1, 1 gives photo
                            // 2 and 2 gives photo 3. At 3 no case matches and the path stays
                            // empty.
                            switch (_view.SecurityCount) {
                                case 0:
                                    fileSecurity = workRecord.getSecurityPhoto1();
                                    break;
                                case 1:
                                    fileSecurity = workRecord.getSecurityPhoto2();
                                    break;
                                case 2:
                                    fileSecurity = workRecord.getSecurityPhoto3();
                                    break;
                            }

                            // Guards the camera launch: the empty path of a full set, and any path
                            // of eight characters or fewer, skip takePhoto.
                            if (fileSecurity.length() > 8) {
                                takePhoto(fileSecurity, Constant.RequestCode.RequestSecurityPhoto);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("eflag", "error", e);
                        LogHelper.getInstance().uploadException(e);
                    }
                    return true;
                }
            });
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Handles the boarding button in two taps. While the entry panel is hidden, a tap opens it and
     * shows the security-photo count and the record's plate. While it is open, a tap closes it.
     * Only if the record reports the boarding data complete does that tap move the status to "结束",
     * mark the record "工作中", start trace gathering and clear the inputs for alighting. Otherwise
     * only the plate is kept and the status stays "上车".
     */
    private void doGetOn() {

        try {

            // The title and the visibilities below are set on both taps: boarding shows the
            // security photos and hides the driver comment.
            _view.PC_Title.setText("上车记录");
            showMakeSecurityPhoto(true);
            showCommentDriver(false);

            WorkRecord workRecord = RenderHelper.getInstance().getWorkStartR()
                    .getWorkRecord();

            if (_view.Rl_PeopleCar.getVisibility() == View.VISIBLE) {
                _view.Rl_PeopleCar.setVisibility(View.INVISIBLE);

                if (!workRecord.getOnCompleted()) {
                    ToastUtil.Toast(_action, "还没有完成上车记录的采集", Gravity.CENTER);

                    // The typed plate is stored upper-cased and trimmed even on this early return,
                    // so reopening the panel shows it again.
                    String sheetPlatte = _view.PC_Platte.getText().toString().toUpperCase().trim();

                    workRecord.setWorkSheetPlatte(sheetPlatte);

                    return;
                }

                // From here the next tap of the button goes to doGetOff.
                _view.updatePeopleCarStatus("结束");

                String sheetPlatte = _view.PC_Platte.getText().toString().toUpperCase().trim();

                workRecord.setWorkSheetPlatte(sheetPlatte);
                // The comment is the entry of Comment_values at the index CommentValue.
                workRecord.setComment(_view.Comment_values[_view.CommentValue]);
                workRecord.setStatus("工作中");
                RenderHelper.getInstance().getWorkingR().updateStatus(workRecord);

                ((BenchActivity) _action).startTraceGather();

                _view.showWorkModeSwitch(true);

                // Clears the cover text and resets both preview images, so the alighting step
                // starts from empty fields.
                _view.PC_Cover.setText("");
                _view.PC_CoverPhoto.setImageResource(R.drawable.takephoto_area);
                _view.PC_PlattePhoto.setImageResource(R.drawable.takephoto_area);

                // In "组对记录轨迹" mode the whole record goes as JSON to the account of getUserInfo,
                // keyed by the plate.
                if (workRecord.getMode().equals("组对记录轨迹")) {
                    UserInfo userTo = TrackApplication.getInstance().getUserInfo();
                    String msgRecord = new Gson().toJson(workRecord);
                    ImCall.getInstance().sendUserMessage("workrecord", "task", "sign",
                            userTo.getAccount(), workRecord.getWorkSheetPlatte(), DatimeUtil.getUtcDatTime(), msgRecord);
                }
            } else {
                // Opening the panel refreshes the "n / 3张" label from the files on disk before
                // showing it.
                _view.SecurityCount = checkSecurityCount(workRecord);
                _view.PC_SecurityPhotoCount.setText(_view.SecurityCount + " / 3张");

                _view.Rl_PeopleCar.setVisibility(View.VISIBLE);
                _view.PC_Platte.setText(workRecord.getWorkSheetPlatte());
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }

    }

    /**
     * Counts security photos by checking the files in order and stopping at the first missing one,
     * so it returns how many leading slots are filled, not the total. Example: if photos 1 and 3
     * exist and photo 2 does not, the result is 1, and the next shot goes to photo 2's path. Any
     * exception, such as a null path making new File throw, is logged and falls through to 3.
     */
    private int checkSecurityCount(WorkRecord workRecord) {

        try {

            File fileSecurity;

            fileSecurity = new File(workRecord.getSecurityPhoto1());
            if (!fileSecurity.exists()) {
                return 0;
            }

            fileSecurity = new File(workRecord.getSecurityPhoto2());
            if (!fileSecurity.exists()) {
                return 1;
            }

            fileSecurity = new File(workRecord.getSecurityPhoto3());
            if (!fileSecurity.exists()) {
                return 2;
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
        return 3;
    }

    /**
     * Shows or hides the three security-photo widgets together. Showing also resets the preview to
     * the take-photo placeholder decoded from resources, and keeps the old image if decoding
     * returns null.
     */
    private void showMakeSecurityPhoto(boolean status) {
        int tag = View.VISIBLE;
        if (status == false) {
            tag = View.INVISIBLE;
        }

        try {
            _view.PC_MakeSecurityPhoto.setVisibility(tag);
            _view.PC_SecurityPhotoCount.setVisibility(tag);
            _view.PC_SecurityPhoto.setVisibility(tag);

            if (status) {
                Bitmap bitmap = BitmapFactory.decodeResource(TrackApplication.getInstance().getResources(), R.drawable.takephoto_area);
                if (bitmap != null) {
                    _view.PC_SecurityPhoto.setImageBitmap(bitmap);
                }
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Shows or hides the driver comment label and its list together; boarding hides them and
     * alighting shows them.
     */
    private void showCommentDriver(boolean status) {
        int tag = View.VISIBLE;
        if (status == false) {
            tag = View.INVISIBLE;
        }

        try {
            _view.PC_CommentDriver.setVisibility(tag);
            _view.PC_CommentList.setVisibility(tag);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Handles the end button. Both branches first show the driver comment and hide the security
     * widgets. The driver app counts taps on the view across calls and acts on the record's
     * status. The other app works in two taps like doGetOn: it completes the record and clears the
     * restore state on the second tap, but only when the alighting data is complete.
     */
    private void doGetOff() {
        try {
            showMakeSecurityPhoto(false);
            showCommentDriver(true);

            // Driver path. DriverClickCount lives on the view and grows by one per call; this
            // method resets it to zero only when it ends a job.
            if (TrackApplication.getInstance().getAppType().equals("driver")) {
                _view.DriverClickCount++;
                RenderHelper.getInstance().getWorkR();
                RenderWorkStart workStartR = RenderHelper.getInstance().getWorkStartR();
                WorkRecord record = workStartR.getWorkRecord();
                // With no record there is nothing to end, so the restore state is cleared and the
                // working and driver panels are hidden.
                if (record == null) {
                    TrackApplication.getInstance().setRestore(null);
                    RestoreUtil.cleanRestore();
                    RenderHelper.getInstance().getWorkingR().showWorking(false, null);
                    _view.ShowDriverPeopleCar(false);
                } else if (record.getStatus().equals("待上车")) {
                    // Counting from zero, the first tap only warns and returns; the second tap
                    // ends the waiting job without uploading it.
                    if (_view.DriverClickCount < 2) {
                        ToastUtil.Toast(_action, "不再等待工程师，请再次点击结束按钮", Gravity.CENTER);
                        return;
                    }

                    _view.DriverClickCount = 0;
                    workStartR.setWorkRecord(null);
                    // The end time is the current Unix time in seconds, written as decimal text.
                    record.setEndTime("" + (int) (System.currentTimeMillis() / 1000L));
                    record.save();
                    TrackApplication.getInstance().setRestore(null);
                    RestoreUtil.cleanRestore();
                    RenderHelper.getInstance().getWorkingR().showWorking(false, null);
                    _view.ShowDriverPeopleCar(false);
                } else if (record.getStatus().equals("工作中")) {
                    // From the second tap a warning is shown, and every tap asks the work render
                    // to check the record by its sheet id.
                    if (_view.DriverClickCount > 1) {
                        ToastUtil.Toast(_action, "请确保工程师先于司机结束工作", Gravity.CENTER);
                    }

                    RenderHelper.getInstance().getWorkR().checkWorkRecord(record.getWorkSheetId());
                    // Counting from zero, the sixth tap (count 6) forces the end: the record is
                    // completed, saved and uploaded as JSON, trace gathering stops, and the record
                    // and restore state are cleared.
                    if (_view.DriverClickCount > 5) {
                        _view.DriverClickCount = 0;
                        RenderWorking workingR = RenderHelper.getInstance().getWorkingR();
                        workingR.setTerminated(true);
                        record.setEndTime("" + (int) (System.currentTimeMillis() / 1000L));
                        record.setTrackCover(RenderHelper.getInstance().getWorkR().getTrackCover());
                        record.setEntityName(TrackApplication.getInstance().getUserInfo().getAccount());
                        record.setServiceId("" + TrackApplication.getInstance().serviceId);
                        record.setDriverName(TrackApplication.getInstance().getUserInfo().getName());
                        record.setStatus("已完成");
                        record.save();

                        String msgRecord = new Gson().toJson(record);
                        ImCall.getInstance().uploadRecord(msgRecord);
                        ((SlaveActivity) _action).stopTraceGather();
                        TrackApplication.getInstance().setRestore(null);
                        RestoreUtil.cleanRestore();
                        workStartR.setWorkRecord(null);
                        workingR.showWorking(false, null);
                        _view.ShowDriverPeopleCar(false);
                    }
                }
            } else {
                // Non-driver path. The entity name and service id are written to the record on
                // both taps, before the panel is checked.
                _view.PC_Title.setText("下车记录");

                WorkRecord workRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();

                workRecord.setEntityName(TrackApplication.getInstance().getUserInfo().getAccount());
                workRecord.setServiceId(TrackApplication.getInstance().serviceId + "");

                if (_view.Rl_PeopleCar.getVisibility() == View.VISIBLE) {
                    _view.Rl_PeopleCar.setVisibility(View.INVISIBLE);

                    // Incomplete alighting data closes the panel and keeps the status "结束", so the
                    // next tap reopens it.
                    if (!workRecord.getOffCompleted()) {
                        ToastUtil.Toast(_action, "还没有完成下车记录的采集", Gravity.CENTER);
                        return;
                    }

                    // "关闭" routes the next button tap to doClose.
                    _view.updatePeopleCarStatus("关闭");
                    RenderHelper.getInstance().getWorkingR().setTerminated(true);

                    workRecord.setEndTime("" + (int) (System.currentTimeMillis() / 1000L));
                    workRecord.setTrackCover(RenderHelper.getInstance().getWorkR()
                            .getTrackCover());
                    workRecord.setComment(_view.Comment_values[_view.CommentValue]);
                    workRecord.setStatus("已完成");
                    RenderHelper.getInstance().getWorkingR().updateStatus(workRecord);
                    // The JSON is built after the status is set to "已完成", so the upload and the
                    // pair-mode message carry the same completed record.
                    String msgRecord = new Gson().toJson(workRecord);
                    ImCall.getInstance().uploadRecord(msgRecord);

                    if (workRecord.getMode().equals("组对记录轨迹")) {
                        UserInfo userTo = TrackApplication.getInstance().getUserInfo();
                        ImCall.getInstance().sendUserMessage("workrecord", "task", "sign",
                                userTo.getAccount(), workRecord.getWorkSheetPlatte(), DatimeUtil.getUtcDatTime(), msgRecord);
                    }

                    ((BenchActivity) _action).stopTraceGather();

                    _view.showWorkModeSwitch(false);
                    _view.PC_Cover.setText("");
                    _view.PC_CoverPhoto.setImageResource(R.drawable.takephoto_area);
                    _view.PC_PlattePhoto.setImageResource(R.drawable.takephoto_area);

                    // The restore state is cleared only after the record is completed and
                    // uploaded.
                    TrackApplication.getInstance().setRestore(null);
                    RestoreUtil.cleanRestore();
                } else {
                    _view.Rl_PeopleCar.setVisibility(View.VISIBLE);
                    _view.PC_Platte.setText(workRecord.getWorkSheetPlatte());
                }
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Final step after alighting. It resets the status to "上车" for a new job, hides the button and
     * the working panel, and drops the record from the work-start render. In pair mode it first
     * shows a toast asking the user to remind the driver to end the work sheet.
     */
    void doClose() {
        try {
            WorkRecord workRecord = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
            // Only the reminder needs the record; the reset below runs with or without one.
            if (workRecord != null) {
                if (workRecord.getMode().equals("组对记录轨迹")) {
                    ToastUtil.Toast(_action, "请提醒司机及时结束工单", Gravity.CENTER);
                }
            }
            _view.updatePeopleCarStatus("上车");
            _view.Btn_PeapleCar.setVisibility(View.INVISIBLE);
            RenderHelper.getInstance().getWorkingR().showWorking(false, null);
            RenderHelper.getInstance().getWorkStartR().setWorkRecord(null);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Sets the record's status and passes the record to the working render's updateStatus, logging
     * and uploading any failure.
     */
    private void xdoChangeStatus(WorkRecord workRecord, String status) {

        try {
            workRecord.setStatus(status);
            RenderHelper.getInstance().getWorkingR().updateStatus(workRecord);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }

    }

    private void takePhoto(String fileName, int requestCode) {
        try {
            File outputImage = new File(fileName);
            Uri imageUri = null;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(_action, "com.melrotra.track.fileProvider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            _action.startActivityForResult(takePhoto, requestCode);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Returns true only for a non-empty plate that equals, case-sensitively and without trimming,
     * getPlatte of an entry in the view's plate list. An empty list, empty text or any exception
     * gives false.
     */
    boolean platteExist(String pc) {

        try {

            if (pc.length() < 1) {
                return false;
            }

            for (int i = 0; i < _view.listPlatte.size(); i++) {

                if (_view.listPlatte.get(i).getPlatte().equals(pc)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
        return false;
    }
}
