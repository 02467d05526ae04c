package com.melrotra.track.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.melrotra.track.model.ModelPrint;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Stamps caption lines onto the photos the camera writes.
 */
public class PhotoHelper
{
    private static PhotoHelper instance = null;

    public static synchronized PhotoHelper getInstance()
    {
        if (instance == null)
            instance = new PhotoHelper();
        return instance;
    }

    /**
     * Writes "caption：value" lines at the photo's bottom left and saves it back to the same file.
     * A missing or unreadable file is left as it is and gives false.
     */
    public boolean markSave(List<ModelPrint> lines, String file, boolean bold, boolean top)
    {
        try
        {
            Bitmap photo = BitmapFactory.decodeFile(file);
            if (photo == null)
                return false;
            Bitmap marked = photo.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(marked);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.YELLOW);
            paint.setFakeBoldText(bold);
            paint.setTextSize(Math.max(12, marked.getHeight() / 30f));
            float step = paint.getTextSize() * 1.3f;
            float y = top ? step : marked.getHeight() - step * lines.size() + paint.getTextSize();
            for (ModelPrint line : lines)
            {
                canvas.drawText(line.getCaption() + "：" + line.getValue(), paint.getTextSize(), y, paint);
                y += step;
            }
            try (FileOutputStream out = new FileOutputStream(file))
            {
                marked.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return true;
        } catch (Exception ex)
        {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
            return false;
        }
    }
}
