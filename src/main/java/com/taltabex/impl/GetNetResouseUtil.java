/*
 * Wraps one shared OkHttpClient for blocking GET, download and multipart upload. Download streams
 * the body to a file and upload streams a file into the request; both go through copy, which
 * reports percent to a callback after each buffer. Errors inside a request are logged and become
 * null, or a BackResult still holding code -1.
 */
package com.taltabex.impl;

import android.util.Log;

import com.taltabex.inter.IHttpUpdownCb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Blocking HTTP transfers for the IM layer; they run on its AsyncTask worker and report progress
 * there, in percent.
 */
public class GetNetResouseUtil {

	/**
	 * These defaults mean no response: code -1 and an empty body stay when the file is missing or
	 * the request fails.
	 */
	public static class BackResult {
		public int responseCode = -1;
		public String body = "";
	}

	/**
	 * Shared across calls so connections are pooled. It allows 10 s to connect and 30 s between
	 * reads.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	/**
	 * Streams url to localPath and returns localPath, or null when the server does not answer 200.
	 */
	public static String DownloadFile(String url, String localPath, IHttpUpdownCb.DoDownLoadFileCallBack cb) {
		// try-with-resources closes the response, freeing its connection, on every return path.
		try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
			if (response.code() != 200)
				return null;
			// contentLength is -1 when the server sends no length, and copy then skips progress.
			long total = response.body().contentLength();
			try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(localPath)) {
				// The method reference adapts the callback to Progress. A null callback means no
				// progress calls.
				copy(in, out, total, cb == null ? null : cb::onDownloadProgress);
			}
			return localPath;
		} catch (Exception ex) {
			Log.e("eflag", "download " + url, ex);
			return null;
		}
	}

	public static BackResult uploadFile(String url, String localPath, String jp, IHttpUpdownCb.DoUploadFileCallBack cb) {
		return upload(url, localPath, jp, cb);
	}

	public static BackResult uploadFace(String url, String localPath, String jp) {
		return upload(url, localPath, jp, null);
	}

	public static String getNetResourse(String url) {
		try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
			// Returns the body whatever the status code, so an error page comes back as text; only
			// an exception gives null.
			return response.body().string();
		} catch (Exception ex) {
			Log.e("eflag", "get " + url, ex);
			return null;
		}
	}

	/**
	 * Posts the file as multipart/form-data under its own name, with jp beside it when given. No
	 * file, no request.
	 */
	private static BackResult upload(String url, String localPath, String jp, final IHttpUpdownCb.DoUploadFileCallBack cb) {
		BackResult result = new BackResult();
		final File file = new File(localPath);
		// isFile also rejects directories, and the result keeps code -1.
		if (!file.isFile())
			return result;
		RequestBody fileBody = new RequestBody() {
			@Override
			public MediaType contentType() {
				return MediaType.parse("application/octet-stream");
			}

			@Override
			public long contentLength() {
				return file.length();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				try (InputStream in = new FileInputStream(file)) {
					copy(in, sink.outputStream(), file.length(), cb == null ? null : cb::onUploadProgress);
				}
			}
		};
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), fileBody);
		// jp goes as a plain text field after the file part.
		if (jp != null)
			body.addFormDataPart("jp", jp);
		try (Response response = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
			// Every status is recorded, so callers must check responseCode themselves.
			result.responseCode = response.code();
			result.body = response.body().string();
		} catch (Exception ex) {
			Log.e("eflag", "upload " + url, ex);
		}
		return result;
	}

	private interface Progress {
		void onProgress(int percent);
	}

	/**
	 * With total 20000 and 8192-byte reads, progress reports 40, 81, then 100. Long arithmetic
	 * keeps done * 100 from overflowing for large files.
	 */
	private static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			done += n;
			if (progress != null && total > 0)
				progress.onProgress((int) (done * 100 / total));
		}
		// Flushing pushes any buffered bytes out before the caller closes the stream or finishes
		// the request.
		out.flush();
	}
}
