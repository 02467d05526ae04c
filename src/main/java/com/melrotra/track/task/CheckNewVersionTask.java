/*
 * Checks in the background whether a newer build is available: doInBackground fetches the text at
 * the URL passed to execute, and hasNew reads a version number from it and records the result in
 * the UpdateHelper singleton. The installed version code comes in through the constructor and is
 * kept in apkVerCode for that comparison. isNetworkAviable is a separate connectivity check that
 * shows a centered toast when no network is usable.
 */
package com.melrotra.track.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.Gravity;

import com.melrotra.track.R;
import com.melrotra.track.helper.UpdateHelper;
import com.melrotra.track.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class CheckNewVersionTask extends AsyncTask<String, Void, Integer> {
	
	private Context mContext = null;
	private Integer FLAG_CONNECT_ERR = 400;
	private Integer FLAG_CONNECT_TIMEOUT = 500;
	
	private String apkURL = "";
	private String apkVerCode = "";
	
	public CheckNewVersionTask(Context context, String apkFileName, String apkVerCode, String fileext) {
		mContext = context;
		this.apkVerCode = apkVerCode;
	}

	boolean hasNew(String apkURL) {
		boolean ret = false;
		// The version is the text between the last underscore and the last dot, so a body ending
		// "app_215.apk" gives "215"; with no dot, substring throws, and a non-numeric part makes
		// parseInt throw.
		int underscoreIdx = apkURL.lastIndexOf("_");
		int dotIdx = apkURL.lastIndexOf(".");
		
		// after split number from url
		String urlVerCode = apkURL.substring(underscoreIdx + 1, dotIdx);
		
		// The codes are compared as numbers, so 1000 is newer than 200 and 99 older than 100.
		if (Integer.parseInt(urlVerCode) > Integer.parseInt(apkVerCode)) {
			ret = true;
		} else {
			ret = false;
		}
		// The flag is written on every call, so a later check that finds nothing newer clears an
		// earlier true.
		UpdateHelper.getInstance().setHasNewVersion(ret);
		if (ret) {
			UpdateHelper.getInstance().setNewVerUrl(apkURL);
			float vc = Integer.parseInt(urlVerCode);
			// 获取的version_code默认100倍，除以100.0
			vc /= 100.0;
			// For a code of 215 this stores 215 / 100.0 = 2.15, formatted with two decimals as
			// "2.15".
			UpdateHelper.getInstance().setNewVerCode(String.format("%.2f", vc));
		}
		return ret;
	}
	
	public boolean isNetworkAviable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean bRet = false;
		// A null active network and one that is not available are both treated as no network.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			bRet = networkInfo.isAvailable();
		}

		// network is not available
		if(!bRet) {
			ToastUtil.Toast(mContext, mContext.getString(R.string.str_toas_update_network_null),Gravity.CENTER);
		}
		return bRet;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		Integer iResult = FLAG_CONNECT_ERR;
		try {
			HttpURLConnection urlConn = null;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int iLen = 0;
			URL url = new URL(params[0]);
			urlConn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is bounded, at 60 seconds; a SocketTimeoutException is mapped
			// to FLAG_CONNECT_TIMEOUT below.
			urlConn.setConnectTimeout(60 * 1000);
			urlConn.connect();
			int respCode = urlConn.getResponseCode();
			if (respCode == 200) {
				// if response code 200 is success
				InputStream inputStream = urlConn.getInputStream();
				while ((iLen = inputStream.read(data)) != -1) {
					outStream.write(data, 0, iLen);
				}
				inputStream.close();
				
				// The whole response body is taken as the APK URL, and hasNew reports its result
				// through UpdateHelper, not through iResult.
				apkURL = outStream.toString();
				hasNew(apkURL);
				
			} else {
				iResult = FLAG_CONNECT_ERR;
			}
			urlConn.disconnect();
		} catch (SocketTimeoutException e) {
			// Timeouts give 500; any other exception, including one thrown inside hasNew, leaves
			// iResult at 400.
			iResult = FLAG_CONNECT_TIMEOUT;
		} catch (Exception e) {
		}
		return iResult;
	}

	@Override
	protected void onPostExecute(final Integer result) {
		switch (result) {
		default:
			break;
		}
		super.onPostExecute(result);
	}
}
