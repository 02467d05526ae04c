package com.taltabex.inter;

import android.content.Context;

/**
 * http上传和下载接口
 */
public interface IHttpUpdown {

	/**
	 * Interface fields are implicitly public static final, so all implementations and callers
	 * share these three codes. Keep the values distinct.
	 */
	int        ERROR_NET                      = 1;
	int        ERROR_JSON                     = 2;
	int        ERROR_TIMEOUT                  = 3;
	
	/**
	 * 上传头像
	 * @param path
	 * @param jp
	 * @param mUploadFileCallBack
	 */
	public void doUploadFace(Context mcontext, String path, String jp, IHttpUpdownCb.DoUploadFileCallBack mUploadFileCallBack);

	/**
	 * 上传图片
	 * @param path
	 * @param jp
	 * @param mUploadFileCallBack
	 */
	public void doUploadBinFile(Context mcontext, String path, String jp, IHttpUpdownCb.DoUploadFileCallBack mUploadFileCallBack);

	/**
	 * 下载图片
	 * @param path
	 * @param jp
	 * @param mDownLoadFileCallBack
	 */
	public void doDownloadBinFile(Context mcontext, String path, String jp, IHttpUpdownCb.DoDownLoadFileCallBack mDownLoadFileCallBack);

}
