/*
 * Wires the profile panel. The avatar and the modify button both open the personal centre for a
 * result, and each settings-list row id maps to one action. Those actions open the version, manual
 * and offline-map screens, start an online update, confirm and wipe local data, or finish the
 * activity to exit. The wipe clears the restore data through RestoreUtil and in TrackApplication,
 * empties the database, and hides the working and people/car views.
 */
package com.melrotra.track.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melrotra.track.Constant;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.activity.CurrentVersionActivity;
import com.melrotra.track.activity.OfflineDemo;
import com.melrotra.track.activity.PCenterActivity;
import com.melrotra.track.activity.UserManulActivity;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.helper.UpdateHelper;
import com.melrotra.track.render.RenderProfile;
import com.melrotra.track.table.DbManager;
import com.melrotra.track.utils.AlertDialogUtil;
import com.melrotra.track.utils.RestoreUtil;
import com.melrotra.track.utils.ToastUtil;

public class EventProfile {
	private static Activity _action;
	private RenderProfile _view;

	public EventProfile(Activity action, RenderProfile view) {
		_action = action;
		_view = view;
	}

	public void run() {
		_view.p_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoPCenter();
			}
		});

		_view.btnModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoPCenter();
			}
		});

		_view.listViewProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch uses the adapter's row id, not the position, so the ids must run 0 to 5
				// in this order. Any other id does nothing.
				switch ((int) id) {
				case 0:
					doCurrentVersion();//当前版本
					break;
				case 1:
					doUpdateOnline();//软件更新
					break;
				case 2:
					doUserManual();//使用说明
					break;
				case 3:
					doOffline();//离线地图
					break;
				case 4:
					doClearAll();//清除所有
					break;
				case 5:
					_action.finish();//退出软件
					break;
				default:
					break;
				}
			}
		});
	}

	/*
	 * 当前版本
	 */
	void doCurrentVersion() {
		Intent intent = new Intent(_action, CurrentVersionActivity.class);
		_action.startActivity(intent);
	}

	/*
	 * 使用说明
	 */
	void doUserManual() {
		Intent intent = new Intent(_action, UserManulActivity.class);
		_action.startActivity(intent);
	}

	/*
	 * 离线地图
	 */
	void doOffline() {
		Intent intent = new Intent(_action, OfflineDemo.class);
		_action.startActivity(intent);
	}

	/*
	 * 清除所有
	 */
	void doClearAll() {
		AlertDialogUtil.alertAialog(_action, "警告", "清除所有工单、记录和断点缓存数据？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					//缓存清除
					RestoreUtil.cleanRestore();
					TrackApplication.getInstance().setRestore(null);

					DbManager.getInstance().ClearDb();
					ToastUtil.Toast(_action, "已经清除所有工单、记录和断点缓存数据", 17);

					// The working and people/car views are hidden after the database is emptied,
					// since the records they show are gone.
					RenderHelper.getInstance().getWorkingR().showWorking(false, null);
					RenderHelper.getInstance().getPeopleCarR().showPeopleCar(false);

					dialog.dismiss();
				} catch (Exception e) {
					Log.e("eflag", "error", e);
					LogHelper.getInstance().uploadException(e);
				}
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog and clears nothing.
				dialog.dismiss();
			}
		});
	}

	/*
	 * 软件更新
	 */
	void doUpdateOnline() {
		UpdateHelper.getInstance().update(_action);
	}

	/**
	 * 跳转到个人中心
	 */
	void intoPCenter() {
		try {
			Intent intent = new Intent(_action, PCenterActivity.class);
			// Starting for a result with RequestUpdateProfile lets the activity tell the personal
			// centre's reply apart from other results.
			_action.startActivityForResult(intent, Constant.RequestCode.RequestUpdateProfile);
		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
		}
	}
}
