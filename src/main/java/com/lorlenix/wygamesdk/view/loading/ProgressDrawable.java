/*
 * A self-animating arc: draw paints a 270-degree, round-capped arc from the current angle. run
 * turns the arc and redraws it, then queues itself again while running. start and stop switch that
 * loop on and off through the drawable's callback.
 */
package com.lorlenix.wygamesdk.view.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The loading dialogs' spinner: a three-quarter arc that turns while started.
 */
public class ProgressDrawable extends Drawable implements Animatable, Runnable {

    /**
     * At 10 degrees a frame, a full turn takes 36 frames, about 576 ms.
     */
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle;
    private boolean running;

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is a tenth of the shorter side: 100x80 bounds give 8 px, and insetting the
        // oval by 4 px keeps the stroke inside the bounds.
        float stroke = Math.min(bounds.width(), bounds.height()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(bounds);
        oval.inset(stroke / 2, stroke / 2);
        canvas.drawArc(oval, angle, 270, false, paint);
    }

    @Override
    public void run() {
        // The modulo keeps angle between 0 and 350.
        angle = (angle + 10) % 360;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void start() {
        // This guard stops a second start from queuing a second frame loop.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        // Removing the queued frame stops the spin at once, not after one more tick.
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
