/*
 * Downloads a file from a URL given in the start intent, shows its progress in a custom
 * notification, and hands a finished package to the system installer. onStartCommand posts the
 * notification and builds a handler on the calling thread's looper, then starts a worker thread
 * that streams the response to disk. The worker only sends numbered messages to that handler: 3
 * redraws the progress bar, 2 installs the finished file, and 4 reports a failure; both 2 and 4
 * stop the service. The worker and the handler share the notification objects, the temp file and
 * the progress field.
 */
package com.melrotra.track.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * 
 * 使用服务下载更新
 * 添加一条通知，用进度条显示下载进度 
 * 应用内覆盖安装
 * 下载完成后自动覆盖安装
 */
@SuppressLint("HandlerLeak")
public class UpdateOnlineService extends Service{
	
	private NotificationManager nm;
	private Notification notification;
	private RemoteViews views;
	private File tempFile = null;
	private boolean cancelUpdate = false;
	private int download_precent = 0;
	/**
	 * A fixed id makes every nm.notify call replace the same notification, and lets nm.cancel
	 * remove it.
	 */
	private int notificationId = 1234;
	private String url = null;
	private String ext  = null;
	private String desRoot = null;
	private String filePath = null;
	
	String noteFailed = "failed to download.";
	String update = " update...";
	String download = "downloaded.";

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		 notification = new Notification();
		 notification.icon = android.R.drawable.stat_sys_download;
		 notification.tickerText = getString(R.string.apk_name) + update;
		 notification.when = System.currentTimeMillis();
		 notification.defaults = Notification.DEFAULT_LIGHTS;
		 views = new RemoteViews(getPackageName(), R.layout.layout_notifyupdate);
		 notification.contentView = views;
		 PendingIntent contentIntent;
		 // Tapping the notification opens BenchActivity for the "employee" app type and
		 // SlaveActivity for any other type.
		 if (TrackApplication.getInstance().getAppType().equals("employee")) {
			 contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, BenchActivity.class), 0);
		}
		 else{
			 contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, SlaveActivity.class), 0);
		 }
		 notification.contentIntent = contentIntent;
		 nm.notify(notificationId, notification);
		 // The handler must exist before downFile starts, because the worker thread posts all of
		 // its messages to it. It is bound to the looper of the thread running onStartCommand, so
		 // handleMessage always runs on that thread.
		 myHandler = new MyHandler(Looper.myLooper(),this);
		 // Message 3 with progress 0 draws the bar at 0% before any bytes arrive.
		 Message msg = myHandler.obtainMessage(3, 0);
		 myHandler.sendMessage(msg);
		 
		 // A redelivered or restarted start can bring a null intent; then only the notification is
		 // posted and no download runs.
		 if (intent != null) {
			 url = intent.getStringExtra("url");
			 ext = intent.getStringExtra("ext");
			 desRoot = intent.getStringExtra("desRoot");			 
			 downFile(url);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 *  下载文件到下载目录  
	 * @param urlconnection   下载地址
	 * 
	 */
	private void downFile(final String urlconnection){
		new Thread(){
			public void run() {
				  try {
					  HttpClient client = new DefaultHttpClient();
					  String url = urlconnection.trim();
					  HttpGet get = new HttpGet(url);
					  HttpResponse response = client.execute(get);
					  HttpEntity entity = response.getEntity();
					  long length = entity.getContentLength();
					  InputStream is = entity.getContent();
					  if(is != null){
						  // The download folder is created on first use, so the file below can be
						  // created inside it.
						  if(!FileUtil.isFileExists(Constant.Path.DOWNLOAD_APK)){
							  FileUtil.makeFileDirs(Constant.Path.DOWNLOAD_APK);
						  }
						  
						  String urlTmp = urlconnection.trim();
						  // The local name is the part of the URL after its last slash, so a URL
						  // ending in "a/b/app.apk" is saved as DOWNLOAD_APK + "/app.apk". An
						  // older file with that name is deleted first.
						  filePath = Constant.Path.DOWNLOAD_APK + "/" + urlTmp.substring(urlTmp.lastIndexOf("/")+1);  						 
						  
						  tempFile = new File(filePath);
	                        if (tempFile.exists()) {
	                            tempFile.delete();
	                        }
	                        tempFile.createNewFile();
	                        // 已读出流作为参数创建一个带有缓冲的流
	                        BufferedInputStream bis = new BufferedInputStream(is);
	                        // 创建一个新的文件输出流
	                        FileOutputStream fos = new FileOutputStream(tempFile);
	                        // 创建一个带有缓冲的输出流
	                        BufferedOutputStream bos = new BufferedOutputStream(fos);
	                        long total = 0;
	                        // 创建一个数组来保存从HTTP读入的数据
	                        byte[] buffer = new byte[1024];
	                        int len;
	                        // The copy ends at end of stream, or early once cancelUpdate is true.
	                        while ((len = bis.read(buffer)) != -1
	                                && !cancelUpdate) {
	                            bos.write(buffer, 0, len);
	                            total += len;
	                            // Percent is bytes read over the reported content length. With a
	                            // length of 2048, the first 1024-byte chunk gives k = 50, which is
	                            // at least 1 above the stored 0, so one message 3 is sent and
	                            // download_precent becomes 50. Requiring a rise of a whole point
	                            // limits the redraws to about one per percent.
	                            int k = (int) (((total / (double) length) * 100));
	                            if (k - download_precent >= 1) {
	                                download_precent = k;
	                                Message msg = myHandler.obtainMessage(3, k);
	                                myHandler.sendMessage(msg);
	                            }
	                        }
	                        bos.flush();
	                        bos.close();
	                        fos.flush();
	                        fos.close();
	                        is.close();
	                        bis.close();
					  }
					  
                        // Without a cancel, message 2 carries the file to the handler to install;
                        // after a cancel the partial file is deleted instead.
                        if (!cancelUpdate) {
                            Message msg = myHandler.obtainMessage(2, tempFile);
                            myHandler.sendMessage(msg);
                        } else {
                            tempFile.delete();
                        }
				} catch (ClientProtocolException e) {
					// Every failure, from protocol error to I/O error to any other exception, is
					// reported the same way: message 4 with the fixed failure text.
					Message msg = myHandler.obtainMessage(4, noteFailed);
					myHandler.sendMessage(msg);
				}
				catch (IOException e) {
					Message msg = myHandler.obtainMessage(4, noteFailed);
					myHandler.sendMessage(msg);
				}
				catch (Exception e) {
					Message msg = myHandler.obtainMessage(4, noteFailed);
					myHandler.sendMessage(msg);
				}

			}
		}.start();
	}
	
	
	private void Instanll(File file, Context mContext) throws ZipException, IOException{  //覆盖安装
		// Nothing is installed unless the "ext" extra was exactly ".apk".
		if(".apk".equals(ext)){
			Intent it = new Intent(Intent.ACTION_VIEW);  
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(Intent.ACTION_VIEW);
			Uri data;
			// From API 24 a file: URI passed to another app throws, so a content URI from the
			// FileProvider with the given authority is used, and the read grant lets the installer
			// open it.
			if (Build.VERSION.SDK_INT >= 24) {
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				data = FileProvider.getUriForFile(mContext, "com.melrotra.track.fileProvider", file);
			}else{
                data = Uri.fromFile(file);
            }
			it.setDataAndType(data, "application/vnd.android.package-archive");
			mContext.startActivity(it);  
		}
	}
	
	/**
	 * Runs the worker's requests on the service's looper thread, where the notification is updated
	 * and toasts and installs are started.
	 */
	class MyHandler extends Handler{

		private Context context;
		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					case 2:
						// The progress is reset, the notification removed, the installer launched,
						// and then the service stops itself. Install errors are only printed, so
						// the service stops either way.
						download_precent = 0;
						File f = (File) msg.obj;
						nm.cancel(notificationId);
						try {
							Instanll(f,context);
						} catch (ZipException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						stopSelf();
						break;
					// Shows the message's object as a short toast and leaves the service running.
					case 0:
						String badNetWork = msg.obj.toString();
						Toast.makeText(context, badNetWork, Toast.LENGTH_SHORT).show();
					break;
					
					case 3:
					// 更新进度条
					views.setTextViewText(R.id.update_process, download_precent + "% " + download);
					// The bar uses the shared download_precent field rather than the value carried
					// in the message; the worker sets that field before it sends.
					views.setProgressBar(R.id.update_progressbar, 100,	download_precent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;

					case 4:
						// 下载异常
						nm.cancel(notificationId);
						// Removes the progress notification, shows the failure text and stops the
						// service.
						Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						stopSelf();
						break;
				default:
				}
			}
		}
	}
	
	private MyHandler myHandler;
}
