/*
 * Supplies avatar bitmaps and makes grey copies of them. Both getIcqFace methods load the user's
 * locally stored avatar and fall back to the bundled default_avatar resource. grey draws a bitmap
 * through a zero-saturation colour filter onto a new bitmap of the same size.
 */
package com.melrotra.track.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.utils.IcqFaceUtils;

public class ProfileHelper
{
    private static ProfileHelper init = null;

    public static synchronized ProfileHelper getInstance() {
        if(init == null)
            init = new ProfileHelper();
        return init;
    }

    /**
     * A null user, a missing local file or a bitmap with width 0 all lead to the default avatar.
     * The result is null only if decoding the default also fails.
     */
    public  Bitmap getIcqFace(UserInfo user)
    {
        Bitmap profileBitmap=null;
        try
        {
            if(user != null) {
                profileBitmap = IcqFaceUtils.getLocalIcqFace(user.getAvatar());
            }
            if(profileBitmap == null || profileBitmap.getWidth() == 0) {
                profileBitmap = BitmapFactory.decodeResource(TrackApplication.getInstance().getResources(), R.drawable.default_avatar);
            }
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
        return profileBitmap;
    }


    /**
     * Same as the overload above, but for the user currently held by the application.
     */
    public  Bitmap getIcqFace()
    {
        Bitmap profileBitmap=null;
        try
        {
            UserInfo user = TrackApplication.getInstance().getUserInfo();
            if(user != null)
                profileBitmap = IcqFaceUtils.getLocalIcqFace(user.getAvatar());
            if(profileBitmap == null || profileBitmap.getWidth() == 0) {
                profileBitmap = BitmapFactory.decodeResource(TrackApplication.getInstance().getResources(), R.drawable.default_avatar);
            }
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
        return profileBitmap;
    }

    /**
     * The size is read before the try block, so a null bitmap throws to the caller. If drawing
     * fails, the returned bitmap is blank but still the same size.
     */
    public   Bitmap grey(Bitmap bitmap)
    {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap faceIconGreyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try
        {

            Canvas canvas = new Canvas(faceIconGreyBitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 maps each colour to its luminance, which gives the grey image.
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorMatrixFilter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
        return faceIconGreyBitmap;
    }


}
