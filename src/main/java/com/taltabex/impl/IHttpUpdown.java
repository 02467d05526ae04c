package com.taltabex.impl;

import com.taltabex.inter.IHttpUpdownBase;

public class IHttpUpdown extends IHttpUpdownBase {
	private static int alarmNotesPosition=-1;
	@Override
	protected void doUploadFace(GetNetResouseUtil.BackResult uploadResult) {
		if(uploadResult.responseCode==200){
			if(mDoUploadFileCallBack!=null)mDoUploadFileCallBack.onUploadSuccess(uploadResult.param0);
		}else{
			if(mDoUploadFileCallBack!=null)mDoUploadFileCallBack.onUploadFailure(uploadResult.param0,1);
		}
		
	}
	@Override
	protected void doUploadBinFile(GetNetResouseUtil.BackResult uploadResult) {
		if(uploadResult.responseCode==200){
			if(mDoUploadFileCallBack!=null)mDoUploadFileCallBack.onUploadSuccess(uploadResult.param0);
		}else{
			if(mDoUploadFileCallBack!=null)mDoUploadFileCallBack.onUploadFailure(uploadResult.param0,1);
		}
	}
	@Override
	protected void doDownloadBinFile(String downLoadResult) {
		if(downLoadResult==null || "".equals(downLoadResult)){
			if(mDoDownLoadFileCallBack!=null)mDoDownLoadFileCallBack.onDownloadFailure(1);
		}else{
			if(mDoDownLoadFileCallBack!=null)mDoDownLoadFileCallBack.onDownloadSuccess(downLoadResult);
		}
	}
	
}
