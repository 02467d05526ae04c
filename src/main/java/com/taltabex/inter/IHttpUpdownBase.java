/*
 * Runs each upload or download on a background AsyncTask and hands the result to abstract handlers
 * that subclasses implement. Each public entry point stores the context and callback, then
 * executeAsyncTask builds an IMAsyncTask tagged with an operation string. doInBackground picks a
 * GetNetResouseUtil call by that string. onPostExecute, on the main thread, puts the task's own
 * callbacks back into the protected fields and calls doUploadFace, doUploadBinFile or
 * doDownloadBinFile, so inside those handlers the fields match the task being reported.
 */
package com.taltabex.inter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.taltabex.ImCore.ImConfigure;
import com.taltabex.impl.GetNetResouseUtil;
import com.taltabex.impl.GetNetResouseUtil.BackResult;
import com.taltabex.inter.IHttpUpdownCb.DoDownLoadFileCallBack;
import com.taltabex.inter.IHttpUpdownCb.DoUploadFileCallBack;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传、下载的公共实现，结果交给子类的抽象方法处理
 */
public abstract class IHttpUpdownBase implements IHttpUpdown {

	/**
	 * Read by checkNetworkState in onPreExecute, so every entry point assigns it before a task
	 * starts.
	 */
	protected Context                        mContext;
	protected DoUploadFileCallBack          mDoUploadFileCallBack;
	protected DoDownLoadFileCallBack        mDoDownLoadFileCallBack;
	private IMAsyncTask                     imAsyncTask;
	private boolean                         isNeedProgressBar               = false;
	private boolean                         isNeedCheckNetWork              = true;
	/**
	 * Hand-off slots read only by the IMAsyncTask field initializers; they must hold the right
	 * callbacks when the task is constructed.
	 */
	DoUploadFileCallBack                    upCb                            = null;
	DoDownLoadFileCallBack                  downCb                          = null;

	/**
	 * 上传头像
	 */
	@Override
	public void doUploadFace(Context mcontext, String path, String jp, DoUploadFileCallBack mUploadFileCallBack) {

		mContext = mcontext;
		mDoUploadFileCallBack = mUploadFileCallBack;
		String whatOprate = "uploadface";
		// The varargs become the task's params: URL at index 0, local path at 1, jp at 2.
		executeAsyncTask(whatOprate, mUploadFileCallBack, null,
				ImConfigure.getInstance().getURL_UPLOADFILE_FACE(), path, jp);
	}

	/**
	 * 上传图片
	 */
	@Override
	public void doUploadBinFile(Context mcontext, String path, String jp, DoUploadFileCallBack mUploadFileCallBack) {

		mContext = mcontext;
		mDoUploadFileCallBack = mUploadFileCallBack;
		String whatOprate = "uploadgraphic";
		executeAsyncTask(whatOprate, mUploadFileCallBack, null,
				ImConfigure.getInstance().getURL_UPLOAD_BINFILE(), path, jp);
	}

	/**
	 * 下载图片
	 */
	@Override
	public void doDownloadBinFile(Context mcontext, String path, String jp, DoDownLoadFileCallBack mDownLoadFileCallBack) {

		mContext = mcontext;
		mDoDownLoadFileCallBack = mDownLoadFileCallBack;
		String whatOprate = "downloadgraphic";
		// Only path and jp are passed, so in doInBackground path is params[0] and jp is params[1].
		executeAsyncTask(whatOprate, null, mDownLoadFileCallBack, path, jp);
	}

	private void executeAsyncTask(String whatOprate, DoUploadFileCallBack upCb, DoDownLoadFileCallBack downCb, String... strings) {

		// These fields are overwritten on every call; each task takes its own copy when it is made.
		this.upCb = upCb;
		this.downCb = downCb;
		// A new task is made per call because an AsyncTask instance can execute only once.
		imAsyncTask = new IMAsyncTask();
		imAsyncTask.setWhatOprate(whatOprate);
		imAsyncTask.execute(strings);
	}

	/**
	 * Receives the BackResult of a face upload on the main thread; mDoUploadFileCallBack then
	 * holds the callback of the task that produced it.
	 */
	protected abstract void doUploadFace(BackResult backResult);

	/**
	 * 上传图片
	 * 
	 * @param backResult
	 */
	protected abstract void doUploadBinFile(BackResult backResult);

	/**
	 * 下载图片
	 * 
	 * @param backResult
	 */
	protected abstract void doDownloadBinFile(String backResult);

	/**
	 * 在另一个线程中执行http操作
	 */
	private class IMAsyncTask extends AsyncTask<String, Integer, Object> {

		private String	whatOprate	= null;
		private final DoUploadFileCallBack	upCb	= IHttpUpdownBase.this.upCb;
		private final DoDownLoadFileCallBack	downCb	= IHttpUpdownBase.this.downCb;

		public void setWhatOprate(String whatOprate) {

			this.whatOprate = whatOprate;

		}

		@Override
		protected void onPreExecute() {
			if (!checkNetworkState()) {
				if (isNeedCheckNetWork) {
				}
			}
			else {
				if (isNeedProgressBar) {

				}
			}
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) {

			System.out.println("url:" + params[0]);
			if (whatOprate == null) {
				return null;
			}
			else if (whatOprate.equals("downloadgraphic")) {
				// The download branch is given downCb so it can report progress, and its result
				// must be a String because onPostExecute casts it.
				return GetNetResouseUtil.DownloadFile(params[0], params[1], downCb);
			}
			else if (whatOprate.equals("uploadfile")) {
				return GetNetResouseUtil.uploadFile(params[0], params[1], params[2], upCb);
			}
			else if (whatOprate.equals("uploadface")) {
				// The face upload gets no callback, so no progress is reported for it.
				return GetNetResouseUtil.uploadFace(params[0], params[1], params[2]);
			}
			else if (whatOprate.equals("uploadgraphic")) {
				return GetNetResouseUtil.uploadFile(params[0], params[1], params[2], upCb);

			}
			// Any other operation string falls through to a plain fetch of the URL in params[0].
			return GetNetResouseUtil.getNetResourse(params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			if (isNeedProgressBar) {

			}
			if (whatOprate != null) {
				// Restores the callbacks this task was created with, so the handler called next
				// sees the right one even if a later call has overwritten the protected fields.
				mDoUploadFileCallBack = upCb;
				mDoDownLoadFileCallBack = downCb;

				// The casts below rely on doInBackground: the upload branches return a BackResult,
				// the download branch a String.
				if (whatOprate.equals("uploadface")) {
					doUploadFace((BackResult) result);
				}
				else if (whatOprate.equals("uploadgraphic") || whatOprate.equals("uploadvoice")
						|| whatOprate.equals("uploadfile")) {
					doUploadBinFile((BackResult) result);
				}
				else if (whatOprate.equals("downloadgraphic") || whatOprate.equals("downloadvoice")
						|| whatOprate.equals("downloadfile")) {
					doDownloadBinFile((String) result);
				}

			}

		}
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

	}

	private String getUrlPath(String whatOprate, Map<String, Object> jsMap) {

		JSONObject params = new JSONObject(jsMap);

		if (whatOprate == null) {
			return null;
		}
		String url = null;

		url += whatOprate + "?jp=" + URLEncoder.encode(params.toString());

		return url;
	}

	protected boolean checkNetworkState() {

		boolean flag = false;
		// Returns false when there is no active network, and otherwise whether that network is
		// available.
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager.getActiveNetworkInfo() != null) {

			flag = manager.getActiveNetworkInfo().isAvailable();
		}

		return flag;
	}

}
