package com.melrotra.track.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.render.RenderWorkStart;

import java.util.Collections;

/**
 * The driver's screen.
 */
public class SlaveActivity extends WorkActivity {

    public static boolean traceStarted = false;
    public static boolean gatherStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RenderHelper.getInstance().setSlave(this);
        super.onCreate(savedInstanceState);
        showBinCode();
    }

    /**
     * Shows the QR code of this driver's plate, which the engineer scans to pair.
     */
    private void showBinCode() {
        try {
            String platte = TrackApplication.getInstance().getUserInfo().getAccount();
            BitMatrix matrix = new QRCodeWriter().encode(platte, BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            Bitmap code = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++)
                for (int y = 0; y < matrix.getHeight(); y++)
                    code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            RenderWorkStart workStartR = RenderHelper.getInstance().getWorkStartR();
            workStartR.setBinCodeBmp(code);
            workStartR.switchWorkStart(true);
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }
}
