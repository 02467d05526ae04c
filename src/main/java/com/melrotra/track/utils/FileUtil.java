/*
 * Thin helpers over java.io.File, plus an avatar save handed to IcqFaceUtils. The results of
 * delete and mkdirs are not passed back, so callers use isFileExists when they need to know.
 */
package com.melrotra.track.utils;

import android.graphics.Bitmap;

import java.io.File;

public class FileUtil {

    /**
     * Saves the avatar as PNG; the path must be under the IM root's avatars folder.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        IcqFaceUtils.saveIcqFace(bitmap, path);
    }

    /**
     * A null path deletes nothing.
     */
    public static void deleteFile(String path) {
        if (path != null)
            new File(path).delete();
    }

    public static boolean isFileExists(String path) {
        // A null path makes the File constructor throw NullPointerException, unlike deleteFile.
        return new File(path).exists();
    }

    public static void makeFileDirs(String path) {
        new File(path).mkdirs();
    }
}
