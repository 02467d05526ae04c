/*
 * Custom view that paints a filled red circle centred in its bounds, with a diameter equal to the
 * view's shorter side.
 */
package com.melrotra.track.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A red dot that marks something left to do.
 */
public class ViewRedCircle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewRedCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 40×20 view the centre is (20, 10) and the radius is min(40, 20)/2 = 10, so the dot
        // touches the top and bottom edges.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
