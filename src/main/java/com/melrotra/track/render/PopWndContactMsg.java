/*
 * Builds a full-screen popup that lists the chat history between the signed-in user and the
 * current contact, both taken from the application singleton. The constructor inflates the layout
 * and gives the chat adapter a list that is still empty. It then fills that list from the stored
 * messages, refreshes the adapter and scrolls to the last row. Any exception during setup is
 * logged and uploaded, so a failure leaves the window only partly configured.
 */
package com.melrotra.track.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.adapter.AdapterChat;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.data.UserMsg;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.ProfileHelper;
import com.melrotra.track.model.ModelChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出联系人消息的窗口
 */
@SuppressLint("ViewConstructor")
public class PopWndContactMsg extends PopupWindow {
	PopWndContactMsg own;
	private View conentView;

	public PopWndContactMsg(final Context context) {
		super(context);

		try {
			own = this;
			//获取需要显示的布局
			LayoutInflater conentInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = conentInflater.inflate(R.layout.popwindow_contactmsg,null);
			setContentView(conentView);


			ListView msgListView = (ListView)conentView.findViewById(R.id.chat_listview);

			// 初始化列表数据
			List<ModelChat> chatList = new ArrayList<ModelChat>();
			// chatList is filled only after this call; the notifyDataSetChanged further down is
			// what makes the list view reread the adapter.
			AdapterChat msgAdapter = new AdapterChat(context, chatList);

			msgListView.setAdapter(msgAdapter);

			// 获取对话为空时的图片 用于空对话时显示图片
			ImageView chatEmpty = (ImageView) conentView.findViewById(R.id.chatEmpty);

			UserInfo user = TrackApplication.getInstance().getUserInfo();
			UserInfo contact = TrackApplication.getInstance().getContact();

			// 获取对话双方头像的bitmap,用来传递给adapter显示,避免为每一条记录都去读取
			Bitmap bmInAvatar = ProfileHelper.getInstance().getIcqFace(contact);
			// Each avatar is loaded once here and handed to every ModelChat, instead of being read
			// again for each message.
			Bitmap bmOutAvatar = ProfileHelper.getInstance().getIcqFace(user);

			List<UserMsg> mlist = TrackApplication.getInstance().getMsgList();

			for (int i=0; i<mlist.size(); i++) {

				UserMsg msg = mlist.get(i);
				// 区分发送和接收的消息
				int type = 0;
				// Type 0 marks a message whose sender equals the user's account, so it was sent;
				// any other sender, including the contact, gives type 1. A null sender throws here
				// and stops the rest of the setup.
				if (msg.getSender().equals(user.getAccount())){
					type = 0;
				}else{
					type = 1;
				}
				// 创建modelChat对象,加入到list中
				ModelChat mc = new ModelChat(type, bmInAvatar, bmOutAvatar, msg,i+1);
				chatList.add(mc);
			}

			// 如果聊天记录为空,显示提示对话框的图标
			if (mlist.size() <= 0) {
				chatEmpty.setVisibility(View.VISIBLE);
			} else {
				chatEmpty.setVisibility(View.INVISIBLE);
			}

			msgAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
			// With an empty history this becomes setSelection(-1); in that case the empty-chat
			// image set above is what the user sees.
			msgListView.setSelection(chatList.size() - 1);// 将ListView定位到最后一行

			//设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			//设置弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			//设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			//点back键和其他地方使其消失
			this.setBackgroundDrawable(new BitmapDrawable());

			//设置弹出窗体动画效果
			this.setAnimationStyle(android.R.style.Animation_Dialog);

		} catch (Exception ex) {
			Log.e ("eflag","error",ex);
			LogHelper.getInstance().uploadException(ex);
		}

	}
}
