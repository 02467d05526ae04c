/*
 * Shows and edits the signed-in user's profile as a list of rows built from TrackApplication's
 * user info. The avatar flow picks or photographs an image, crops it, saves it and passes the new
 * path to the IM service. A menu action writes the edited fields back and sends them. IM results
 * reach the ImInterface listener registered in onCreate and are forwarded as Message codes to the
 * Handler, which shows toasts and refreshes the list on the looper it was created on. Activity
 * results chain through onActivityResult in this order: pick or camera, then crop, then
 * setPicToView. newPhotoPath is shared between the camera step and the save step.
 */
package com.melrotra.track.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.adapter.AdapterUserInfo;
import com.melrotra.track.data.CustomedInfo;
import com.taltabex.impl.SysMsg;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.model.TableListItemModel;
import com.melrotra.track.utils.AlertDialogUtil;
import com.melrotra.track.utils.DatimeUtil;
import com.melrotra.track.utils.FileUtil;
import com.melrotra.track.utils.IcqFaceUtils;
import com.melrotra.track.utils.StringFormatUtil;
import com.melrotra.track.utils.ToastUtil;
import com.google.gson.Gson;
import com.taltabex.ImCall;
import com.taltabex.ImCallback;
import com.taltabex.ImCore.ImConfigure;
import com.taltabex.ImInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PCenterActivity extends CoActivity {

    /**
     * onActivityResult branches on these three codes to chain the pick or camera step into the
     * crop and then the save.
     */
    private static int CONSULT_DOC_PICTURE = 1000;

    private static int CONSULT_DOC_CAMERA = 1001;

    private static int CONSULT_DOC_CUTPIC = 1002;

    private ListView personaListview;

    private AdapterUserInfo adapter;

    private List<TableListItemModel> itemList;

   
    /**
     * The listener acts only on notifications equal to SysMsg.getClassName() and ignores other
     * statuses. A null notification throws and is caught.
     */
    ImInterface listener = new ImInterface() {

        @Override
        public void onCallback(String notification, int status, String data) {

            try {
                Gson gson = new Gson();

                if (notification.equals(SysMsg.getClassName())) {

                    switch (status) {
                        // 修改用户信息
                        case SysMsg.SYS_SUCCESS_UPDATE_PROFILE:
                            handler.sendMessage(handler.obtainMessage(
                                    IMCLIENT_METHOD_USR_UPDATE, null));
                            break;

                        // 修改个人头像成功
                        case SysMsg.SYS_SUCCESS_UPDATE_AVATAR:
                            // On avatar success, data is parsed as JSON into a UserInfo and sent
                            // as msg.obj. If parsing fails, the error is logged and no message is
                            // sent.
                            UserInfo user = gson.fromJson(data, UserInfo.class);
                            handler.sendMessage(handler.obtainMessage(
                                    IMCLIENT_METHOD_ICQ_UPDATE, user));

                            break;
                        // 修改个人头像失败
                        case SysMsg.SYS_FAILED_UPDATE_AVATAR:
                            handler.sendMessage(handler.obtainMessage(
                                    IMCLIENT_METHOD_ICQ_NO_UPDATE, null));

                            break;
                        default:
                            break;
                    }

                }
            } catch (Exception ex) {
                Log.e("eflag", "error", ex);
                // 上传错误
                LogHelper.getInstance().uploadException(ex);
            }
        }
    };

    private static final int IMCLIENT_METHOD_USR_UPDATE =  101;//修改用户信息

    private static final int IMCLIENT_METHOD_ICQ_UPDATE = 102;// 修改个人头像成功

    private static final int IMCLIENT_METHOD_ICQ_NO_UPDATE = 103; // 修改个人头像失败

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    // 修改用户信息
                    case IMCLIENT_METHOD_USR_UPDATE:
                        ToastUtil.Toast(PCenterActivity.this, "修改成功", Gravity.CENTER);
                        adapter.notifyDataSetChanged();
                        break;
                    case IMCLIENT_METHOD_ICQ_UPDATE:
                        UserInfo user = (UserInfo) msg.obj;

                        ToastUtil.Toast(PCenterActivity.this, getString(R.string.personcenter_updateface_success),
                                Gravity.CENTER);
                        // Index 1 is the avatar row because initView puts the "-1" spacer at index
                        // 0, so a reorder in initView must keep this index in step.
                        itemList.set(
                                1,
                                new TableListItemModel(
                                        getString(R.string.personcenter_face),
                                        0, user.getAvatar()));
                        adapter.notifyDataSetChanged();

                        break;
                    case IMCLIENT_METHOD_ICQ_NO_UPDATE:

                        ToastUtil.Toast(PCenterActivity.this, getString(R.string.personcenter_updateface_failure),
                                Gravity.CENTER);
                        break;

                    default:
                        break;
                }
            } catch (Exception ex) {
                Log.e("eflag", "error", ex);
                // 上传错误
                LogHelper.getInstance().uploadException(ex);
            }

            // super.handleMessage runs after the switch even when a case threw.
            super.handleMessage(msg);

        }
    };

    private String newPhotoPath = null;

    private Uri takePhotoUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pcenter);
            setDisplayHomeAsUpEnabled(true);
            setActionBarTitle(R.string.pcenter_title);
            initView();
            // 注册IM回调
            ImCallback.getInstance().registerListener(listener);

        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }
    }

    private void initView() {

        try {
            this.personaListview = findViewById(R.id.personal_listview);
            // 初始化itemList
            UserInfo userInfo = TrackApplication.getInstance()
                    .getUserInfo();
            itemList = new ArrayList<TableListItemModel>();

            // Rows with id "-1" and type 1 open and close the list. The other rows are type 0,
            // with the row title as id and the current value.
            itemList.add(new TableListItemModel("-1",
                    1, null));
            // A missing user shows empty strings for the avatar and account rows instead of
            // failing.
            itemList.add(new TableListItemModel(getString(R.string.personcenter_face),
                    0, userInfo == null ? ""
                    : userInfo.getAvatar()));
            itemList.add(new TableListItemModel(getString(R.string.personcenter_id),
                    0,  userInfo == null ? "" : userInfo.getAccount()));
            String vString = "";
            // Together with the next statement, this shows only a non-empty name. Example: "Li"
            // gives "Li". A name of "" or null gives the not-filled text, because a null name
            // first passes the check here and is then replaced below.
            if(userInfo != null && !"".equals(userInfo.getName())) {
                vString = userInfo.getName();
            }
            vString = (userInfo == null || userInfo.getName() == null || userInfo
                    .getName().length() <= 0) ? getString(R.string.personcenter_itemvalue_notfill) : vString ;
            itemList.add(new TableListItemModel(getString(R.string.personcenter_nick),
                    0, vString));

            // City and telephone use the same null-or-empty rule in a single expression.
            vString = (userInfo == null || userInfo.getCity() == null || userInfo
                    .getCity().length() <= 0) ? getString(R.string.personcenter_itemvalue_notfill) : userInfo
                    .getCity();
            itemList.add(new TableListItemModel(getString(R.string.personcenter_city),
                    0, vString));
            vString = (userInfo == null || userInfo.getTelephone() == null || userInfo
                    .getTelephone().length() <= 0) ? getString(R.string.personcenter_itemvalue_notfill) : userInfo
                    .getTelephone();
            itemList.add(new TableListItemModel(getString(R.string.personcenter_telephone),
                    0,vString));

            itemList.add(new TableListItemModel("-1",
                    1, null));

            // The adapter receives this same list object, so later set calls on itemList appear
            // after notifyDataSetChanged. doSaveProfile reads the inputs back from these items.
            adapter = new AdapterUserInfo(this, itemList);

            personaListview.setAdapter(adapter);

        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }

    }

    /**
     * 设置头像
     */
    public void setIcqFace() {
        try {
            // Index 0 is the camera and index 1 is the local pick, matching the which checks in
            // onClick.
            String[] items = new String[]{ getString(R.string.new_photo_takephoto),
                    getString(R.string.new_photo_local)};
            AlertDialogUtil.alertDialog_Radio(this, getString(R.string.personcenter_updateface), -1,
                    items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {// 相机
                                getImagerFromTakePhoto();
                            } else if (which == 1) { // 本地库
                                getImageFromLocal();
                            }
                            // Any other which value just closes the dialog without starting a
                            // flow.
                            dialog.dismiss();
                        }
                    });
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }

    }

    /**
     * 获取本地图
     */

    private void getImageFromLocal() {
        try {
            // This asks for any openable image, and the chosen Uri comes back through
            // data.getData() under CONSULT_DOC_PICTURE.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, CONSULT_DOC_PICTURE);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * 获取拍照图
     */

    private void getImagerFromTakePhoto() {
        try {

            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // The file name is the current time to the second in yyyyMMddHHmmss form plus ".png"
            // under BASE_PATH, so two shots in the same second share a path.
            newPhotoPath = Constant.Path.BASE_PATH
                    + "/"
                    + StringFormatUtil
                    .getCurrentDateFormat("yyyyMMddHHmmss")
                    + ".png";

            takePhotoUri = Uri.fromFile(new File(newPhotoPath));

            // With EXTRA_OUTPUT the camera writes the image to that file rather than into the
            // result Intent, which is why the camera result is read back from newPhotoPath.
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);

            startActivityForResult(imageCaptureIntent, CONSULT_DOC_CAMERA);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * 裁剪图片头像 *
     */

    public void startPhotoZoom(Uri uri) {
        try {
            // This requests a square 1:1 crop returned as a bitmap in the result extras
            // ("return-data"), which setPicToView reads under "data".
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");

            // 设置裁剪

            intent.putExtra("crop", "true");

            // 裁剪框比例

            intent.putExtra("aspectX", 1);

            intent.putExtra("aspectY", 1);

            // 裁剪后图片大小
            int weight = IcqFaceUtils.getIcqFaceWeight(PCenterActivity.this,
                    4.5F);
            intent.putExtra("outputX", weight);
            intent.putExtra("outputY", weight);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CONSULT_DOC_CUTPIC);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }
    }

    /**
     * 活动结果回调 *
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            if (requestCode == CONSULT_DOC_PICTURE) {
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK continues the flow, so a cancelled pick or photo ends here.
                    startPhotoZoom(data.getData());
                }
            } else if (requestCode == CONSULT_DOC_CAMERA) {
                if (resultCode == Activity.RESULT_OK) {
                    // The Uri is rebuilt from newPhotoPath rather than taken from data, because
                    // the camera wrote the image to that file.
                    startPhotoZoom(Uri.fromFile(new File(newPhotoPath)));
                }

            } else if (requestCode == CONSULT_DOC_CUTPIC) {
                // 不为空则得到返回的数据
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only a successful crop that returns data reaches the save step.
                    setPicToView(data);
                }
            }

        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }

    }

    /**
     * 转为头像图片保存 *
     */

    private void setPicToView(Intent picdata) {

        try {
            Bundle extras = picdata.getExtras();

            if (extras != null) {

                Bitmap photo = extras.getParcelable("data");

                // 保存新头像
                String pFaceFilePath = IcqFaceUtils.getCurrentUserIcqPath();

                // The bitmap is written to the per-user avatar path before any user record is
                // pointed at it.
                FileUtil.saveBitmap(pFaceFilePath, photo);

                // 删除原图像
                FileUtil.deleteFile(newPhotoPath);
                // 数据维护
                UserInfo user = TrackApplication.getInstance().getUserInfo();
                // The new path goes first to the local user, then to the IM configuration user,
                // then to the server through ImCall. A null user throws here and is caught, so no
                // record is updated and the server is not called.
                user.setAvatar(pFaceFilePath);
                // 头像路径修改到IM中
                ImConfigure.getInstance().getUser().setAvatar(pFaceFilePath);
                // save icqface to server
                ImCall.getInstance().setAvatar(this, user.getAccount(),
                        pFaceFilePath);
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }

    }

    /**
     * 保存个人信息
     */
    void doSaveProfile() {
        try {
        	UserInfo usr = TrackApplication.getInstance().getUserInfo();
        	// Rows are matched by their title string. An empty input keeps the user's current
        	// value. setUser runs once per row with the same object.
        	for (int i = 0; i < itemList.size(); i++) {
                 TableListItemModel tm = itemList.get(i);
                 // Matching works because initView stored each row title as the item id; the
                 // spacer, avatar and account rows match no branch. A null input is not equal to
                 // "", so it passes through and sets the field to null.
                 if(this.getString(R.string.personcenter_nick).equals(tm.id)) {
                	 String nick = tm.getInputValue();
                	 nick = "".equals(nick)?usr.getName():nick;
                	 usr.setName(nick);
                 }  
                 if(this.getString(R.string.personcenter_city).equals(tm.id)) {
                	 String city = tm.getInputValue();
                	 city = "".equals(city)?usr.getCity():city;
                	 usr.setCity(city);
                 }  
                 if(this.getString(R.string.personcenter_telephone).equals(tm.id)) {
                	 String telephone = tm.getInputValue();
                	 telephone = "".equals(telephone)?usr.getTelephone():telephone;
                	 usr.setTelephone(telephone);
                 }  
                 TrackApplication.getInstance().setUser(usr);
             }
			// The account, the password and the merged name, city and telephone are sent to the IM
			// service. The listener turns SYS_SUCCESS_UPDATE_PROFILE into the success toast and
			// the list refresh.
			ImCall.getInstance().update(usr.getAccount(), usr.getPassword(),
					usr.getName(), usr.getCity(), usr.getTelephone());

            UserInfo contact = TrackApplication.getInstance().getContact();
            if (contact != null) {
                // When a contact is set, it is told of the change: the text joins name and
                // telephone with " - " (for example "Li - 123") and is sent as JSON from the
                // user's account to the contact's with a UTC timestamp.
                CustomedInfo customedInfo = new CustomedInfo("changeProfileSheetStatus", usr.getName() +" - "+ usr.getTelephone());
                ImCall.getInstance().sendUserMessage("text", "",
                        "", usr.getAccount(), contact.getAccount(), DatimeUtil.getUtcDatTime(), new Gson().toJson(customedInfo));
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            // 上传错误
            LogHelper.getInstance().uploadException(ex);
        }
    }

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	try {
		// The save-profile menu is inflated here, and its menu_chprofile item is handled in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_saveprofile, menu);
	} catch (Exception ex) {
		Log.e("eflag", "error", ex);
		// 上传错误
		LogHelper.getInstance().uploadException(ex);
	}
	return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	try {
		if(item.getItemId()==R.id.menu_chprofile) {
			 // The soft keyboard is hidden through the list's window token before the inputs are
			 // read and saved.
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(this.personaListview.getWindowToken(), 0);
			doSaveProfile();
		}
	} catch (Exception ex) {
		Log.e("eflag", "error", ex);
		// 上传错误
		LogHelper.getInstance().uploadException(ex);
	}
	// Every item still reaches CoActivity, where home finishes the screen only if the up arrow is
	// on.
	return super.onOptionsItemSelected(item);
}

}
