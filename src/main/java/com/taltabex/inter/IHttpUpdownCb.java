/*
 * Callback contracts for transfers: IHttpUpdownBase passes the upload callback to uploadFile and
 * the download callback to DownloadFile during the background work, and restores them for the
 * subclass result handlers.
 */
package com.taltabex.inter;

/**
 * http上传和下载回调接口
 */
public interface IHttpUpdownCb {
    
    /**
     * 图片下载回调
     *
     */
    public interface DoDownLoadFileCallBack {
        
        public void onDownloadProgress(int progress);
        
        public void onDownloadSuccess(String jp);
        
        public void onDownloadFailure(int ret);
    }
    
    /**
     * 上传图片
     *
     */
    public interface DoUploadFileCallBack {
        public void onUploadProgress(int progress);
        
        /**
         * 返回上传文件在服务器上的ID（文件唯一标识ID）
         * @param fid
         */
        public void onUploadSuccess(String fid);
        
        public void onUploadFailure(String fid,int ret);
    }
}
