/*
 * Sizes, loads, downloads and stores avatar bitmaps kept under a root directory read from ImCall's
 * configuration. getLocalIcqFace maps an avatar reference to a file under that root and decodes
 * it. getOnlineIcqFace fetches the image over HTTP and passes it to saveIcqFace, which writes a
 * PNG to the same mapped path after isInsideFolder confirms the path stays inside the root. Both
 * mappings keep the reference from "avatars" onward, so local reads find what downloads saved.
 */
package com.melrotra.track.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrotra.track.TrackApplication;
import com.taltabex.ImCall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IcqFaceUtils {
	
	/**
	 * Divisors for getIcqFaceWeight; a larger value yields a smaller size.
	 */
	public static final float FaceWeight_Original = 4.5f;
	
	public static final float FaceWeight_Medium = 5.5f;
	
	public static final float FaceWeight_Primary = 6.5f;
	
	public static int getIcqFaceWeight(Context context, float horiWeight) {
		int[] sr = ScreenUtil.getScreenResolution(context);
		
		int weigh = (sr[0] < sr[1] ? sr[0] : sr[1]);
		// The compound division computes in float and truncates back to int, e.g. a 1080x1920
		// screen with FaceWeight_Medium gives 1080 / 5.5 = 196.36, stored as 196.
		weigh /= horiWeight;
		return weigh;
	}
	
	
	public static Bitmap getLocalIcqFace(String avatar) {
		Bitmap bitmap = null;
		
		if(avatar == null || avatar.equals("null")) {
			return bitmap;
		}
		
		int idx = avatar.indexOf("avatars");
		if(idx < 0) {
			return bitmap;
		}
		else {
			String imRoot = ImCall.getInstance().getConfiguration(1);
			String filePath = imRoot + "/" + avatar.substring(idx);
			
	        if(avatar.contains(imRoot)) {
	            filePath = avatar;
	        }
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		
		return bitmap;
	}
	
	public static Bitmap getOnlineIcqFace(String avatar) {
		URL url = null;
		HttpURLConnection conn=null;
		try {
			url = new URL(avatar);
			conn = (HttpURLConnection) url.openConnection();	
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");   
			// Only status 200 is decoded; other codes and every exception end in a null return.
			if (conn.getResponseCode() == 200) {   
				InputStream inputStream = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				// The save runs before the return, so anything it throws, such as for a reference
				// without "avatars", also turns a fetched image into null.
				saveIcqFace(bitmap, avatar);
				return bitmap;
            } 
		} catch (Exception e) {
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}
	
	public static void saveIcqFace(Bitmap bitmap, String avatar) {
		int idx = avatar.indexOf("avatars");
		
		String imRoot = ImCall.getInstance().getConfiguration(1);
		String filePath = imRoot + "/" + avatar.substring(idx);
		
		File file = new File(filePath);
		// Canonical paths resolve "..", so a reference like "avatars/../../x.png" that points
		// outside the root is dropped without writing.
		if (!isInsideFolder(new File(imRoot + "/"), file)) {
			return;
		}
		if (file.exists()) {
			file.delete();
		}
		
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator)) {
				// The trailing separator keeps a sibling that shares the prefix from passing, e.g.
				// root /data/im would otherwise accept /data/imx/a.png.
				folderPath += File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static String getCurrentUserIcqPath() {
		// This reads configuration entry 2, not the entry 1 used by the avatar methods, and names
		// the file after the current account plus ".png".
		String imRoot = ImCall.getInstance().getConfiguration(2);
		String account = TrackApplication.getInstance().getUserInfo().getAccount();
		
		String filePath = imRoot + "/" + account + ".png";
		return filePath;
	}
	
	public static String parceCface(String accountName, String cface) { 
		// Null or empty yields the account's default name, e.g. "bob" gives "bob.png"; otherwise
		// only the text after the last "/" is kept, so "a/b/c.png" gives "c.png".
		if(cface == null || "".equals(cface)) {
			cface = accountName + ".png";
		}
		else {
			if(cface.contains("/")){
				cface = cface.substring(cface.lastIndexOf("/")+ 1, cface.length());
			}
		}
		return cface;
	}
}
