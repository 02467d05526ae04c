/*
 * Makes a single decode attempt and then always finishes, whereas the library's camera scanner
 * keeps decoding preview frames until one holds a code.
 */
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

/**
 * Stand-in for the karics zxing module's scanner (it needs the camera, a device that can't be had
 * here): the image in FRAME, under the app's external files, stands in for the camera frame. It is
 * decoded with zxing and its text returned as "codedContent"; no image or no code cancels.
 */
public class CaptureActivity extends Activity {

    public static final String FRAME = "camera_frame.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = BitmapFactory.decodeFile(new File(getExternalFilesDir(null), FRAME).getPath());
        try {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        } catch (Exception noCode) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
