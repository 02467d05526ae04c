/*
 * Converts upload and download results from IHttpUpdownBase into callback calls. An upload
 * succeeds only on response code 200 and passes on the body; any other code reports the body
 * together with ERROR_NET. A download succeeds for any non-null, non-empty string, which is handed
 * over unchanged. Each callback call is skipped when that callback is null.
 */
package com.taltabex.impl;

import com.taltabex.inter.IHttpUpdownBase;

public class IHttpUpdown extends IHttpUpdownBase {
	@Override
	protected void doUploadFace(GetNetResouseUtil.BackResult uploadResult) {
		if(uploadResult.responseCode==200){
			if(mDoUploadFileCallBack!=null)mDoUploadFileCallBack.onUploadSuccess(uploadResult.body);
		}else{
			if(mDoUploadFileCallBack!=null)mDoUploadFileCallBack.onUploadFailure(uploadResult.body,ERROR_NET);
		}
		
	}
	@Override
	protected void doUploadBinFile(GetNetResouseUtil.BackResult uploadResult) {
		if(uploadResult.responseCode==200){
			if(mDoUploadFileCallBack!=null)mDoUploadFileCallBack.onUploadSuccess(uploadResult.body);
		}else{
			if(mDoUploadFileCallBack!=null)mDoUploadFileCallBack.onUploadFailure(uploadResult.body,ERROR_NET);
		}
	}
	@Override
	protected void doDownloadBinFile(String downLoadResult) {
		if(downLoadResult==null || "".equals(downLoadResult)){
			if(mDoDownLoadFileCallBack!=null)mDoDownLoadFileCallBack.onDownloadFailure(ERROR_NET);
		}else{
			if(mDoDownLoadFileCallBack!=null)mDoDownLoadFileCallBack.onDownloadSuccess(downLoadResult);
		}
	}
	
}
