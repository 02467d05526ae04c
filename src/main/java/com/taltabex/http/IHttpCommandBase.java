/*
 * Sends one message as the body of an HTTP POST on a background thread and passes the response
 * text to a subclass. doHttpSend stores the context and callback in fields, builds the endpoint
 * URL, then starts a new IMAsyncTask with the URL and the message as its two parameters. The task
 * posts in doInBackground, then onPostExecute runs on the UI thread and routes the result to the
 * abstract doLogin. mContext and mDoLoginCallBack are overwritten on every call, so a second send
 * made before the first completes changes which callback the first result reaches.
 */
package com.taltabex.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.melrotra.track.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class IHttpCommandBase implements IHttpCommand {
	protected Context mContext = null;
	protected IHttpCommandCallBack.DoLoginCallBack mDoLoginCallBack = null;
	private IMAsyncTask imAsyncTask = null;
	private boolean isNeedProgressBar = false;
	private String progressBarMessage = null;

	private boolean isNeedCheckNetWork = true;

	@Override
	public void doHttpSend(Context context, String message, IHttpCommandCallBack.DoLoginCallBack doLoginCallBack) {
		this.mContext = context;
		this.mDoLoginCallBack = doLoginCallBack;

		String whatOprate = "HttpCommand";

		Map<String, Object> jsMap = new HashMap<String, Object>();
		jsMap.put("appname", message);

		// The URL arrives as params[0] and the raw message as params[1] in doInBackground, so the
		// POST body is the message itself, not jsMap; whatOprate later selects doLogin in
		// onPostExecute.
		executeAsyncTask(whatOprate, getUrlPath(whatOprate, jsMap), message);
	}

	private void executeAsyncTask(String whatOprate, String... params) {
		// A new task is created for each send, because an AsyncTask instance can be executed only
		// once.
		imAsyncTask = new IMAsyncTask();
		imAsyncTask.setWhatOprate(whatOprate);
		imAsyncTask.execute(params);
	}

	public boolean isNeedProgressBar() {
		return isNeedProgressBar;
	}

	public void setNeedProgressBar(boolean isNeedProgressBar) {
		this.isNeedProgressBar = isNeedProgressBar;
	}

	public String getProgressBarMessage() {
		return "";

	}

	public void setProgressBarMessage(String progressBarMessage) {
		this.progressBarMessage = progressBarMessage;
	}

	/**
	 * Returns null only when whatOprate is null; any other value gets the same servlet path
	 * appended to the base URL from Constant.
	 */
	private String getUrlPath(String whatOprate, Map<String, Object> jsMap) {

		String path = null;

		JSONObject jsObj = new JSONObject(jsMap);
		String apiPath = null;

		if (whatOprate == null) {
			path = null;
		} else {
			if (whatOprate.equals("HttpCommand")) {

			}
			apiPath = "ServletHttpCommandApi";
			path =  Constant.Url.ImSdkD_URL + apiPath;
		}
		return path;
	}

	/**
	 * A non-static inner class, so it reads the outer flags and calls checkNetworkState and
	 * doLogin on the enclosing command. The result is declared as Object but is always a String or
	 * null.
	 */
	private class IMAsyncTask extends AsyncTask<String, Integer, Object> {
		private String whatOprate = null;

		public IMAsyncTask() {
			super();
		}

		public void setWhatOprate(String whatOprate) {
			this.whatOprate = whatOprate;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work; checkNetworkState dereferences
			// mContext, so doHttpSend must have set it first.
			if (!checkNetworkState()) {
				if (isNeedCheckNetWork) {

				}
			} else {
				if (isNeedProgressBar) {

				}
			}
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) {
			System.out.println("url:" + params[0]);
			String result = null;
			// A null whatOprate skips the request entirely and yields null.
			if (whatOprate == null) {
				result = null;
			} else {
				result = HttpPostData(params[0], params[1]);
			}
			return result;
		}

		/**
		 * Returns the response body only for status 200. Any other status and any exception both
		 * produce null, so doLogin receives the same value for both.
		 */
		private String HttpPostData(String uri, String json) {

			String rev = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(uri);
				httppost.addHeader("Authorization", "your token"); // 认证token
				httppost.addHeader("Content-Type", "application/json");
				httppost.addHeader("User-Agent", "imgfornote");
				// The body is encoded as UTF-8 to match the JSON Content-Type set above.
				httppost.setEntity(new StringEntity(json, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					rev = EntityUtils.toString(response.getEntity());
				} else {
					rev = null;
				}
				httpclient.getConnectionManager().shutdown();

			} catch (ClientProtocolException e) {
				rev = null;
			} catch (IOException e) {
				rev = null;
			} catch (Exception e) {
				rev = null;
			}

			return rev;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (isNeedProgressBar) {

			} else {

			}

			if (whatOprate == null) {

			} else {
				if (whatOprate.equals("HttpCommand")) {
					// String.valueOf turns a null result into the text "null". IHttpCommandFormat
					// therefore checks for that string as well as for null.
					doLogin(String.valueOf(result));
				}
			}
		}
	}

	protected abstract void doLogin(String loginInfo);

	/**
	 * True only when an active network exists and reports itself available; with no active network
	 * it returns false.
	 */
	protected boolean checkNetworkState() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

}
