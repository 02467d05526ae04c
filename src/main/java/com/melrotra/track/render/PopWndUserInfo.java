/*
 * Builds a popup sized to its content that shows one user's avatar, account, name and time, plus a
 * call button. The button gets the enabled icon and a dialing listener only when the telephone
 * passes the mobile-number check. It is hidden when the user shown is the signed-in account. Setup
 * errors are logged and uploaded instead of being thrown to the caller.
 */
package com.melrotra.track.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.ProfileHelper;
import com.melrotra.track.utils.StringFormatUtil;

/**
 * 弹出用户信息的窗口
 */
@SuppressLint("ViewConstructor")
public class PopWndUserInfo extends PopupWindow {
    /**
     * Points to this window so the anonymous click listener can dismiss it.
     */
    PopWndUserInfo own;
    private View conentView;

    public PopWndUserInfo(final Context context, final UserInfo user) {
        super(context);

        try {
            own = this;
            //获取需要显示的布局
            LayoutInflater conentInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            conentView = conentInflater.inflate(R.layout.popwindow_userinfo, null);
            setContentView(conentView);

            ImageView User_Avatar = (ImageView) conentView.findViewById(R.id.User_Avatar);
            User_Avatar.setImageBitmap(ProfileHelper.getInstance().getIcqFace(user));

            TextView User_Account = (TextView) conentView.findViewById(R.id.User_Account);
            User_Account.setText(user.getAccount());

            TextView User_Name = (TextView) conentView.findViewById(R.id.User_Name);
            User_Name.setText(user.getName());

            TextView User_Time = (TextView) conentView.findViewById(R.id.User_Time);
            User_Time.setText(user.getTime());

            ImageView User_Call = (ImageView) conentView.findViewById(R.id.User_Call);
            if (StringFormatUtil.isMobileNum(user.getTelephone())) {
                User_Call.setImageResource(R.drawable.call_contact);
                User_Call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is dismissed before the call starts, so it does not stay open
                        // over the call screen.
                        own.dismiss();

                        // The number is read from user again at click time, not stored when the
                        // check above ran.
                        String number = user.getTelephone();
                        // ACTION_CALL places the call directly and needs the CALL_PHONE
                        // permission; without it startActivity throws, and the catch below handles
                        // that.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        try {
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            Log.e("eflag", "error", ex);
                            LogHelper.getInstance().uploadException(ex);
                        }
                    }
                });
            } else {
                // An invalid number gets the disabled icon and no listener, so a tap on it does
                // nothing.
                User_Call.setImageResource(R.drawable.call_contact_disable);
            }
            // This check runs after the icon is chosen, so on the user's own card the button is
            // hidden whatever the number is; INVISIBLE keeps the space it takes in the layout.
            if (user.getAccount().equals(TrackApplication.getInstance().getUserInfo().getAccount())) {
                User_Call.setVisibility(View.INVISIBLE);
            }

            //设置弹出窗体的宽
            this.setWidth(LayoutParams.WRAP_CONTENT);
            //设置弹出窗体的高
            this.setHeight(LayoutParams.WRAP_CONTENT);
            //设置弹出窗体可点击
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            //点back键和其他地方使其消失
            this.setBackgroundDrawable(new BitmapDrawable());

            //设置弹出窗体动画效果
            this.setAnimationStyle(android.R.style.Animation_Dialog);

        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }
}
