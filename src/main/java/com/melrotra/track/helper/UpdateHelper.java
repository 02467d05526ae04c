/*
 * Keeps one shared record of whether a newer app build exists and drives the upgrade flow from it.
 * checkNewVersion sends the app name and version code to the update URL through
 * CheckNewVersionTask, and the setters hold the resulting flag, version label and download URL.
 * update then shows either a confirm dialog or a toast saying the app is current. Confirming hands
 * the stored URL to doUpdateOnline, which starts UpdateOnlineService. The Handler's message 100
 * path skips the dialog: it posts an unbind command for the current account and then starts the
 * same download.
 */
package com.melrotra.track.helper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;

import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.data.PostBody;
import com.melrotra.track.data.PostCmd;
import com.melrotra.track.service.UpdateOnlineService;
import com.melrotra.track.task.CheckNewVersionTask;
import com.melrotra.track.utils.ToastUtil;
import com.melrotra.track.utils.VersionUtil;
import com.taltabex.ImCall;

public class UpdateHelper {
	/**
	 * Created lazily by getInstance, so every caller shares the same version fields.
	 */
	private static UpdateHelper init = null;
	/**
	 * These start as no update, an empty label and an empty URL until the setters run. The dialog
	 * and the handler read them when clicked or handled, not when built.
	 */
	boolean hasNewVersion = false;
	String newVerCode = "";
	String newVerUrl = "";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				try {
					ToastUtil.Toast(
							TrackApplication.getInstance().mContext,
							"检测到新版本，正在升级...", Gravity.CENTER);
					PostBody postBody = new PostBody(TrackApplication
							.getInstance().getUserInfo().getAccount(), "", "");
					// App type "employee" selects unbind_emploee, and any other value selects
					// unbind_platte.
					String strFunc = "";
					if (TrackApplication.getInstance().getAppType()
							.equals("employee"))
						strFunc = "unbind_emploee";
					else
						strFunc = "unbind_platte";

					PostCmd m_cmd_unbind = new PostCmd(strFunc,
							postBody.toJson());

					// The unbind post runs first. If it throws, the catch returns and
					// doUpdateOnline is never reached.
					ImCall.getInstance().execPost(m_cmd_unbind.toJson());
					doUpdateOnline(TrackApplication.getInstance().mContext,
							newVerUrl, ".apk", "");
				} catch (Exception e) {
					Log.e("eflag", "error", e);
					LogHelper.getInstance().uploadException(e);
					return;
				}
				break;
			}
			};
		};
	};

	/**
	 * synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized UpdateHelper getInstance() {
		if (init == null) {
			init = new UpdateHelper();
		}
		return init;
	}

	public String getAppName(Context context) {
		String apkName = context.getString(R.string.apk_name);
		return apkName;
	}

	public void checkNewVersion(Context context) {
		try {

			String appname = getAppName(context);
			String appver = VersionUtil.getVersionCode(context) + "";

			String js = "js={\"appname\":\"" + appname + "\"," + "\"appver\":\""
					+ appver + "\"}";
			 // For example, appname demo and version code 12 give appname=demo&appver=12, appended
			 // to UPDATE_URL after a question mark.
			 String urlpara = "appname=" + appname + "&appver=" + appver;
			String url = Constant.Url.UPDATE_URL + "?" + urlpara;
			Log.e("checkNewVersion", "url = " + url);
			CheckNewVersionTask cnvt = new CheckNewVersionTask(context,
					appname, appver, ".apk");
			// When isNetworkAviable reports no network, no request is made and the user is not
			// told.
			if(cnvt.isNetworkAviable()){
				 cnvt.execute(url);
			}
		 
		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
			return;
		}
	}

	public void update(Context context) {
		try {
			// hasNewVersion must already be set through setHasNewVersion; otherwise the user is
			// told the app is up to date.
			if (hasNewVersion)
				downloadDlg(context);
			else {
				ToastUtil.Toast(context,
						context.getString(R.string.str_toas_update_Last_Msg),
						Gravity.CENTER);
			}

		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
			return;
		}
	}

	private void downloadDlg(final Context context) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The message ends with the stored version label, so an empty label leaves only the
			// resource text and " ?".
			builder.setMessage(context.getString(R.string.update_Dlg_Msg)
					+ getNewVerCode() + " ?");
			builder.setTitle(context.getString(R.string.update_Dlg_Title));
			builder.setIcon(android.R.drawable.ic_dialog_info);

			builder.setPositiveButton(
					context.getString(R.string.update_Dlg_OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Reads newVerUrl at click time.
							doUpdateOnline(context, newVerUrl, ".apk", "");
						}
					});
			builder.setNegativeButton(
					context.getString(R.string.update_Dlg_Later),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
			return;
		}
	}

	/**
	 * Same text as downloadDlg but with a single OK button whose listener does nothing, so the
	 * dialog only informs and closes on that click.
	 */
	private void waitDownloadDlg(final Context context) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.update_Dlg_Msg)
					+ getNewVerCode() + " ?");
			builder.setTitle(context.getString(R.string.update_Dlg_Title));
			builder.setIcon(android.R.drawable.ic_dialog_info);

			builder.setPositiveButton(
					context.getString(R.string.update_Dlg_OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
			return;
		}
	}

	/**
	 * Passes url, ext and desRoot to UpdateOnlineService as string extras under exactly these
	 * keys. Both callers here pass ".apk" and an empty desRoot.
	 */
	public void doUpdateOnline(Context context, String url, String ext,
			String desRoot) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, UpdateOnlineService.class);
			intent.putExtra("url", url);
			intent.putExtra("ext", ext);
			intent.putExtra("desRoot", desRoot);
			context.startService(intent);
		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
			return;
		}
	}

	public boolean isHasNewVersion() {
		return hasNewVersion;
	}

	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}

	public String getNewVerCode() {
		return newVerCode;
	}

	public void setNewVerCode(String newVerCode) {
		this.newVerCode = newVerCode;
	}

	public String getNewVerUrl() {
		return newVerUrl;
	}

	public void setNewVerUrl(String newVerUrl) {
		this.newVerUrl = newVerUrl;
	}

}
