/*
 * Startup screen that binds this phone to an employee number or a vehicle and then opens
 * BenchActivity or SlaveActivity. onCreate builds the views, asks for permissions, reads the IMEI
 * and phone number, registers listener with ImCallback and posts message 101 so handler logs in
 * with those identifiers. Server results reach listener, which turns each status into a numbered
 * message (100 to 107) for handler, and only handler changes views or switches screens. Typing in
 * the account field runs a server search through EditChangedListener, and releasing the bind
 * button sends a bind request. typeStr, needBind, tvBindClickable, tvSelectClickable and restore
 * are the shared state these paths read and set.
 */
package com.melrotra.track.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.data.BaStation;
import com.taltabex.impl.SysMsg;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.data.WorkSheetPara;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.restore.Restore;
import com.melrotra.track.utils.CommonUtil;
import com.melrotra.track.utils.RestoreUtil;
import com.melrotra.track.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltabex.ImCall;
import com.taltabex.ImCallback;
import com.taltabex.ImInterface;
import com.taltabex.impl.VehicleInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Button labels and dialog templates: errorText and errorText2 take the typed account and then
     * the text in tvHintInfo, and errorText3 takes only the tvHintInfo text.
     */
    private static final String btnNameEmploeeBind = "工号绑定到本手机";
    private static final String btnNameDriverBind = "驾驶该车辆出勤";
    private static final String errorText = "您的同事\n\n工号：%s \n姓名：%s\n\n    曾绑定本手机，请联系示例公司管理人员解除该绑定，然后再重启APP，谢谢！\n\n电话：010-12345678";
    private static final String errorText2 = "系统发现\n\n工号：%s \n姓名：%s\n\n    曾绑定另一部手机，请联系示例公司管理人员解除那个绑定，然后再重启APP，谢谢！\n\n电话：010-12345678";
    private static final String errorText3 = "系统发现\n\n汽车：%s \n\n    已经分派给另外的司机，请联系示例公司管理人员解除那个分派，然后再重启APP，谢谢！\n\n电话：010-12345678";

    /**
     * Gates the bind button's touch handling; only enableBind changes it.
     */
    private boolean tvBindClickable = false;
    /**
     * Starts false, so the engineer and driver choices are ignored until message 103 (login
     * failed) unlocks them.
     */
    private boolean tvSelectClickable = false;
    /**
     * True means releasing the bind button sends a bind request; false (set in message 102 for an
     * already bound driver) means it goes straight to the next screen. Every edit of the account
     * field sets it back to true.
     */
    private boolean needBind =true;
    /**
     * Filled in onCreate from CommonUtil and passed to loginHard and to both bind calls.
     */
    private String imei ="";
    private String tel = "";

    private LinearLayout llSelectEngineer;
    private LinearLayout llSelectDriver;
    private ImageView ivSelectEngineer;
    private ImageView ivSelectDriver;
    private TextView tvHintInfo;
    private EditText edAccount;
    private TextView tvBind;

    private LinearLayout llID;
    private TextView idRightButton;
    private TextView idErrorButton;
    /**
     * Either "employee" or "driver"; it picks the search call, the bind call and whether
     * BenchActivity or SlaveActivity opens.
     */
    private String typeStr="employee";
    private TextView errorHint;

    /**
     * Set by checkRestore; when not null, a successful login (message 102) skips the manual choice
     * and opens the screen named by getAppType.
     */
    private Restore restore=null;
    private RelativeLayout Rl_Restore;

    /**
     * Full-screen cover shown while the server is unreachable; its touch listener swallows every
     * touch.
     */
    private RelativeLayout CoverAll;
    private TextView hintNetwork;
    private ProgressBar proProgress;

    /**
     * Forwards to the handler only a message code and parsed data, and touches no views. Any other
     * status is dropped.
     */
    ImInterface listener = new ImInterface() {
        @Override
        public void onCallback(String notification, int status, String data) {
            try {
                if (notification.equals(SysMsg.getClassName())) {
                    Gson gson = new Gson();
                    // Type token needed so Gson builds a List of VehicleInfo from the vehicle
                    // search result.
                    Type vehichleType = new TypeToken<List<VehicleInfo>>() {
                    }.getType();

                    switch (status) {
                        case SysMsg.SYS_MSG_SUCCESS_CONNECT: {//登录成功
                            handler.sendMessage(handler.obtainMessage(101, null));
                        }
                        break;
                        case SysMsg.SYS_MSG_FAILED_CONNECT:
                        case SysMsg.SYS_MSG_DISCONNECTED: {//失败
                            handler.sendMessage(handler.obtainMessage(100, null));
                        }
                        break;
                        case SysMsg.SYS_SUCCESS_LOGIN_HARD: {//同事绑定成功
                            // The user is stored in TrackApplication before the message is posted,
                            // so it is already set when handler acts on it.
                            UserInfo user = gson.fromJson(data, UserInfo.class);
                            TrackApplication.getInstance().setUser(user);
                            handler.sendMessage(handler.obtainMessage(102, user));
                        }
                        break;
                        case SysMsg.SYS_FAILED_LOGIN_HARD:
                        case SysMsg.SYS_FAILED_BIND: {//同事绑定失败
                            handler.sendMessage(handler.obtainMessage(103, null));
                        }
                        break;
                        case SysMsg.SYS_SUCCESS_SEARCH_TYPE: {//同事绑定返回错误
                            UserInfo user = gson.fromJson(data, UserInfo.class);
                            handler.sendMessage(handler.obtainMessage(104, user));
                        }
                        break;
                        case SysMsg.SYS_FAILED_SEARCH_TYPE:
                        case SysMsg.SYS_FAILED_SEARCH_VEHICLE: {//车辆绑定失败
                            handler.sendMessage(handler.obtainMessage(105, null));
                        }
                        break;
                        case SysMsg.SYS_SUCCESS_SEARCH_VEHICLE: {//车辆绑定返回错误
                            List<VehicleInfo> vehichles = gson.fromJson(data, vehichleType);
                            // An empty vehicle list posts nothing, leaving the screen as it was.
                            if(vehichles.size()>0) {
                                VehicleInfo vehicle = vehichles.get(0);
                                handler.sendMessage(handler.obtainMessage(106, vehicle));
                            }
                        }
                        break;
                        case SysMsg.SYS_SUCCESS_BIND: {//车辆绑定成功
                            UserInfo user = gson.fromJson(data, UserInfo.class);
                            TrackApplication.getInstance().setUser(user);
                            handler.sendMessage(handler.obtainMessage(107, user));
                        }
                        break;
                    }
                }
            }catch (Exception ex)
            {
                // A JSON parse failure or null data lands here and no message is posted for that
                // callback.
                Log.e("eflag","error",ex);
                LogHelper.getInstance().uploadException(ex);
            }
        }
    };
    /**
     * Created on the activity's thread, so every case below runs there and may change views.
     * Codes: 100 connection lost, 101 connected, 102 login by device worked, 103 login or bind
     * failed, 104 employee found, 105 vehicle search failed, 106 vehicle found, 107 bind worked.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Also posted once from onCreate, so a login is tried before any connect
                    // callback arrives.
                    case 101: {//连接成功，用本机标识登录
                        showHintNetwork(false, "");
                        proProgress.setVisibility(ProgressBar.INVISIBLE);
                        ImCall.getInstance().loginHard(imei, tel);
                    }
                    break;
                    // Each connect failure or disconnect comes back here and starts another
                    // connect attempt, while CoverAll blocks the screen.
                    case 100: {//网络中断或是登录失败
                        showHintNetwork(true, "无法连接服务器，请确保网络通畅。");
                        ImCall.getInstance().connectServer();
                    }
                    break;
                    // The phone is already bound: the account and the name (or flag) are filled in
                    // from the server's answer.
                    case 102: {//工号绑定成功
                        UserInfo user = (UserInfo) msg.obj;
                        edAccount.setText(user.getAccount());
                        tvHintInfo.setText(user.getName());
                        tvHintInfo.setVisibility(TextView.VISIBLE);
                        // Employee: the bind button is hidden and llID shows the confirm and error
                        // buttons, and the account field is locked.
                        if (user.getType().equals("employee")) {
                            tvHintInfo.setText(user.getName());
                            typeStr = "employee";
                            ivSelectEngineer.setImageResource(R.drawable.common_radio_press);
                            ivSelectDriver.setImageResource(R.drawable.common_radio);
                            tvBind.setVisibility(TextView.INVISIBLE);
                            llID.setVisibility(LinearLayout.VISIBLE);
                            edAccount.setEnabled(false);
                        } else {
                            tvHintInfo.setText(user.getFlag());
                            typeStr = "driver";
                            ivSelectEngineer.setImageResource(R.drawable.common_radio);
                            ivSelectDriver.setImageResource(R.drawable.common_radio_press);
                            needBind=false;
                            enableBind(true,btnNameDriverBind);

                        }
                        // A saved restore point overrides the choice above and leaves this screen
                        // right away.
                        if (restore != null) {
                            if(restore.getAppType().equals("employee"))
                                turnToBench();
                            else
                                turnToSlave();
                         }
                    }
                    break;
                    // No binding exists, so the user may pick a type and type an account. If the
                    // restore overlay was up, the saved restore is deleted, cleared from
                    // TrackApplication and a failure toast is shown.
                    case 103: {//工号绑定失败
                        tvSelectClickable = true;
                        edAccount.setBackgroundResource(R.drawable.edit_login_focus);
                        edAccount.setEnabled(true);
                        if(Rl_Restore.getVisibility()== RelativeLayout.VISIBLE) {
                            RestoreUtil.cleanRestore();
                            TrackApplication.getInstance().setRestore(null);
                            Rl_Restore.setVisibility(RelativeLayout.INVISIBLE);
                            ToastUtil.Toast(SplashActivity.this, "恢复失败", Gravity.CENTER);
                        }
                    }
                    break;
                    case 104: {//返回工号错误
                        UserInfo user = (UserInfo) msg.obj;
                        // The " - " separator matters: the bind touch handler splits this text on
                        // it to get the account or plate.
                        tvHintInfo.setText(user.getAccount() + " - " + user.getName());
                        tvHintInfo.setVisibility(TextView.VISIBLE);
                        // For an employee, a password longer than 4 characters that differs from
                        // this phone's IMEI counts as a binding to another phone. The message is
                        // shown and the keyboard hidden instead of enabling bind.
                        if (user.getType().equals("employee") && user.getPassword().length() > 4 && !user.getPassword().equals(imei)) {
                            // Example: account "AB1234" and hint "AB1234 - Name" fill errorText2
                            // in that order.
                            String txt = String.format(errorText2, edAccount.getText().toString(), tvHintInfo.getText().toString());
                            errorHint.setText(txt);
                            errorHint.setVisibility(TextView.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        else
                            enableBind(true,null);
                    }
                    break;
                    // The restore overlay is hidden and binding stays disabled.
                    case 105: {//车辆绑定失败
                        Rl_Restore.setVisibility(RelativeLayout.INVISIBLE);
                        enableBind(false,null);
                    }
                    break;
                    // Shown as "plate - type"; on bind this splits into the plate and type passed
                    // to vehicleBind.
                    case 106: {//返回车辆错误
                        VehicleInfo vehicle = (VehicleInfo) msg.obj;
                        tvHintInfo.setText(vehicle.getPlatte() + " - " + vehicle.getType());
                        // Same rule as message 104 but on the company field against a freshly read
                        // IMEI; a null company or one of four characters or fewer enables bind.
                        if (vehicle.getCompany()!=null && vehicle.getCompany().length() > 4 && !vehicle.getCompany().equals(CommonUtil.getImei(SplashActivity.this))) {
                            String txt = String.format(errorText3, tvHintInfo.getText().toString());
                            errorHint.setText(txt);
                            errorHint.setVisibility(TextView.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        else
                            enableBind(true,null);
                    }
                    break;
                    // Bind worked; the returned user type decides the next screen.
                    case 107: {//车辆绑定成功
                        UserInfo user = (UserInfo) msg.obj;
                        if (user.getType().equals("employee"))
                            turnToBench();
                        else
                            turnToSlave();
                    }
                    break;
                }
            }catch (Exception ex)
            {
                Log.e("eflag","error",ex);
                LogHelper.getInstance().uploadException(ex);
            }
            // Runs after every case, including when a case threw.
            super.handleMessage(msg);
        }
    };
    /**
     * Always returns true, so the touch is consumed: the pressed drawable is set on ACTION_DOWN
     * and the action runs on ACTION_UP.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            try {
                switch (v.getId())
                {
                    case R.id.bindButton:
                        // While bind is disabled the button ignores touches and keeps its disabled
                        // look.
                        if (tvBindClickable)
                        {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                tvBind.setBackgroundResource(R.drawable.btn_login_press);
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                // The progress bar is shown on every release, including when no
                                // request is sent.
                                proProgress.setVisibility(ProgressBar.VISIBLE);
                                if(needBind) {
                                    tvBind.setBackgroundResource(R.drawable.btn_login);
                                    // Example: "AB1234 - van" gives name[0]="AB1234" and
                                    // name[1]="van". Text without " - " gives one element, so
                                    // vehicleBind gets an empty type.
                                    String[] name = tvHintInfo.getText().toString().split(" - ");
                                    if(typeStr.equals("employee"))
                                        ImCall.getInstance().employeeBind(imei, name[0]);
                                    else if(name.length>1)
                                        ImCall.getInstance().vehicleBind(imei, name[0],name[1]);
                                    else
                                        ImCall.getInstance().vehicleBind(imei, name[0],"");
                                }
                                else
                                {
                                    // needBind is false only after message 102 for a driver, so
                                    // this opens a screen without a new bind.
                                    if(typeStr.equals("employee"))
                                        turnToBench();
                                    else
                                        turnToSlave();
                                }
                            }
                        }
                        break;
                    // Confirms that the bound employee number is correct and opens BenchActivity.
                    case R.id.idRightButton:
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            idRightButton.setBackgroundResource(R.drawable.btn_login_press);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP)
                        {
                            idRightButton.setBackgroundResource(R.drawable.btn_login);
                            turnToBench();
                        }
                        break;
                    // Each release toggles errorHint, with errorText filled from the locked
                    // account and the shown name.
                    case R.id.idErrorButton:
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            idErrorButton.setBackgroundResource(R.drawable.btn_login_press);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP)
                        {
                            idErrorButton.setBackgroundResource(R.drawable.btn_login);

                            String txt = String.format(errorText, edAccount.getText().toString(), tvHintInfo.getText().toString());
                            errorHint.setText(txt);
                            if (errorHint.getVisibility() == TextView.VISIBLE)
                            {
                                errorHint.setVisibility(TextView.INVISIBLE);
                            }
                            else
                            {
                                errorHint.setVisibility(TextView.VISIBLE);
                            }
                        }
                        break;
                }
            }catch (Exception ex)
            {
                Log.e("eflag","error",ex);
                LogHelper.getInstance().uploadException(ex);
            }
            return true;
        }
    };

    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Asked for together on API 23 and up; only when all are granted are directories made and the
     * battery prompt shown.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Views come first because every later step touches them. The listener is registered before
     * message 101 so the login result reaches handler. checkRestore runs last so its overlay sits
     * over the ready screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_splash);
            initViews();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissionsIfNeeded();
            }
            // Runs on every start, whatever the permission state; requestPermissionsIfNeeded and a
            // later grant run it again.
            initDirs();
            imei = CommonUtil.getImei(this);
            tel = CommonUtil.getTel(this);
            TrackApplication.getInstance().doOnCreate();
            ImCallback.getInstance().registerListener(listener);
            handler.sendMessage(handler.obtainMessage(101, null));

            getAppData();

            checkRestore();
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Loads the saved restore point and stores it in TrackApplication, even when it is null. When
     * one exists, an overlay shows its work sheet id and time and swallows all touches until
     * message 103 hides it or a screen switch ends this activity.
     */
    private void checkRestore() {
        try {
            //断点恢复提示
            restore = RestoreUtil.loadRestore();
            TrackApplication.getInstance().setRestore(restore);
            if (restore != null) {
                // Looks up the same view as the Rl_Restore field, which initViews has already set.
                RelativeLayout Rl_Restore = (RelativeLayout) findViewById(R.id.Rl_Restore);
                TextView Tv_RestoreInfo = (TextView) findViewById(R.id.Tv_RestoreInfo);
                Tv_RestoreInfo.setText("工单：" + restore.getWorkSheetId() + "      \n\n时间：" + restore.getTimeStamp() + "\n\n异常中断，正在从断点恢复 ...");
                Rl_Restore.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                Rl_Restore.setVisibility(RelativeLayout.VISIBLE);
            }
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Finds every view and attaches listeners. A failure part way leaves later fields null, and
     * the exception is only logged and uploaded.
     */
    private void initViews() {
        try {
            llSelectEngineer = (LinearLayout) findViewById(R.id.Btn_SelectEngineer);
            llSelectDriver = (LinearLayout) findViewById(R.id.Btn_SelectDriver);
            ivSelectEngineer = (ImageView) findViewById(R.id.Iv_SelectEngineer);
            ivSelectDriver = (ImageView) findViewById(R.id.Iv_SelectDriver);
            tvHintInfo = (TextView) findViewById(R.id.tvHintInfo);
            edAccount = (EditText) findViewById(R.id.loginUserId);
            edAccount.addTextChangedListener(new EditChangedListener());
            tvBind = (TextView) findViewById(R.id.bindButton);
            tvBind.setText(btnNameEmploeeBind);
            llID = (LinearLayout) findViewById(R.id.llID);
            idRightButton = (TextView) findViewById(R.id.idRightButton);
            idErrorButton = (TextView) findViewById(R.id.idErrorButton);
            CoverAll = (RelativeLayout) findViewById(R.id.CoverAll);
            CoverAll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) { return true; }
            });
            hintNetwork = (TextView) findViewById(R.id.hintNetwork);

            llSelectEngineer.setOnClickListener(this);
            llSelectDriver.setOnClickListener(this);
            tvBind.setOnTouchListener(touchListener);
            idRightButton.setOnTouchListener(touchListener);
            idErrorButton.setOnTouchListener(touchListener);
            errorHint = (TextView) findViewById(R.id.errorHint);
            Rl_Restore = (RelativeLayout) findViewById(R.id.Rl_Restore);
            proProgress = (ProgressBar)findViewById(R.id.ProProgress);

        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Reads the "data" extra as a WorkSheetPara and parses its count and each station's
     * coordinates as numbers. With no extra nothing is parsed; a bad number or missing field is
     * caught, logged and uploaded.
     */
    private void getAppData() {
        try {
            String jsonData = getIntent().getStringExtra("data");
            if(jsonData!=null) {
                Gson gson = new Gson();
                WorkSheetPara wsp = gson.fromJson(jsonData, WorkSheetPara.class);

                if (Integer.parseInt(wsp.getZDSL()) >= 0) {
                    for (BaStation ba : wsp.getZDLB()) {
                        ba.getZDBH();
                        Double.parseDouble(ba.getJD());
                        Double.parseDouble(ba.getWD());
                    }
                }

            }
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Asks only for the permissions not yet granted. When none are missing, initDirs runs and no
     * result callback follows.
     */
    private void requestPermissionsIfNeeded() {
        try {
            List<String> missingPermissions = new ArrayList<>();
            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }

            if (!missingPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), REQUEST_PERMISSIONS);
            } else {
                initDirs();
            }
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Any single denial skips both initDirs and the battery prompt. An empty result array leaves
     * allPermissionsGranted true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            try {
                boolean allPermissionsGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
                if (allPermissionsGranted) {
                    initDirs();
                    addToWhiteList();
                }
            }catch (Exception ex)
            {
                Log.e("eflag","error",ex);
                LogHelper.getInstance().uploadException(ex);
            }
        }
    }

    /**
     * On API 23 and up, when the app is not yet exempt from battery optimization, it opens the
     * system request for this package. Failure to start that screen is only printed.
     */
    void addToWhiteList(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = TrackApplication.getInstance().getPackageName();
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
                if (!isIgnoring) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * The text changes only when the cover is shown; hiding keeps the last text.
     */
    void showHintNetwork(boolean show,String hinText)
    {
        try {
            if (show) {
                CoverAll.setVisibility(RelativeLayout.VISIBLE);
                hintNetwork.setText(hinText);
            } else {
                CoverAll.setVisibility(RelativeLayout.INVISIBLE);
            }
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }
    /**
     * Makes BASE_PATH and any missing parents; an existing directory is left alone.
     */
    private void initDirs() {
        try {
            File tmpFile = new File(Constant.Path.BASE_PATH);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Finishes this activity after starting the next one, so Back does not return here.
     */
    private void turnToBench()
    {
        try {
            Intent intent = new Intent(this, BenchActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.keep);
            this.finish();
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }
    /**
     * Same as turnToBench but opens SlaveActivity.
     */
    private void turnToSlave()
    {
        try {
            Intent intent = new Intent(this, SlaveActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.keep);
            this.finish();
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * The hint line follows the button state, shown when enabled and hidden when disabled. A null
     * text keeps the current label.
     */
    void enableBind(boolean enable,String text)
    {
        try {
            if (enable) {
                tvHintInfo.setVisibility(TextView.VISIBLE);
                if (text != null) tvBind.setText(text);
                tvBind.setBackgroundResource(R.drawable.btn_login);
                tvBindClickable = true;
            } else {
                tvHintInfo.setVisibility(TextView.INVISIBLE);
                if (text != null) tvBind.setText(text);
                tvBind.setBackgroundResource(R.drawable.btn_login_disable);
                tvBindClickable = false;
            }
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * Both choices do nothing until message 103 sets tvSelectClickable. Clearing the account fires
     * EditChangedListener, which resets needBind and, with empty text, disables bind.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.Btn_SelectEngineer:
                    if (tvSelectClickable) {
                        typeStr = "employee";
                        tvHintInfo.setText("");
                        ivSelectEngineer.setImageResource(R.drawable.common_radio_press);
                        ivSelectDriver.setImageResource(R.drawable.common_radio);
                        edAccount.setText("");
                        edAccount.setHint("输入工号，字母不分大小写");
                        tvBind.setText(btnNameEmploeeBind);
                        enableBind(false,null);
                    }
                    break;
                case R.id.Btn_SelectDriver:
                    if (tvSelectClickable) {
                        typeStr = "driver";
                        tvHintInfo.setText("");
                        ivSelectEngineer.setImageResource(R.drawable.common_radio);
                        ivSelectDriver.setImageResource(R.drawable.common_radio_press);
                        edAccount.setText("");
                        edAccount.setHint("输入车牌号，字母不分大小写");
                        tvBind.setText(btnNameDriverBind);
                        enableBind(false,null);
                    }
                    break;
            }
        }catch (Exception ex)
        {
            Log.e("eflag","error",ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving this screen by any route ends it, so it is rebuilt from onCreate next time.
        finish();
    }

    /**
     * Limits the account field to 8 characters and starts a server search once it holds 6 to 8.
     * Results come back through listener as message 104, 105 or 106.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence account;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 8;//最多输入8个字符
        private final int charQueryNum = 6;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            this.account = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any edit means a fresh bind is needed and any old error text is hidden.
            needBind=true;
            errorHint.setVisibility(TextView.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                editStart = edAccount.getSelectionStart();
                editEnd = edAccount.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed. Example: typing
                // a ninth character at the end gives editStart 9, so range 8 to 9 is deleted and
                // the cursor goes to 8. setText fires this listener again.
                if (account.length() > charMaxNum) {
                    Toast.makeText(getApplicationContext(), "输入的号码字数已经超过了限制", Toast.LENGTH_LONG).show();
                    //删除多余输入的字（不会显示出来）
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    edAccount.setText(editable);
                    edAccount.setSelection(tempSelection);
                } else {
                    // Searches use upper case, so "ab12cd" is sent as "AB12CD". Employee mode
                    // searches users; driver mode searches vehicles.
                    if (account.length() >= charQueryNum) {
                        if (typeStr.equals("employee"))
                            ImCall.getInstance().searchTypeUser(account.toString().toUpperCase(), typeStr);
                        else
                            ImCall.getInstance().searchTypeVehicle(account.toString().toUpperCase());
                    } else {
                        // Below 6 characters no search is sent and bind stays disabled.
                        tvHintInfo.setVisibility(TextView.INVISIBLE);
                        enableBind(false,null);
                    }
                }
            }catch (Exception ex)
            {
                Log.e("eflag","error",ex);
                LogHelper.getInstance().uploadException(ex);
            }
        }
    }

}
