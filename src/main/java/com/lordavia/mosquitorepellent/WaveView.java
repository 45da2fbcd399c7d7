/*
 * A view that draws expanding rings from its centre, driven by a self-reposting runnable. The
 * runnable appends one start time every speed milliseconds and drops rings that have reached the
 * edge. onDraw turns each start time into a radius and an alpha. While any ring is listed, onDraw
 * asks for the next animation frame, so motion between new rings needs no further timer.
 */
package com.lordavia.mosquitorepellent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings that start at the centre every speed ms and grow to the edge over duration ms, fading as
 * they grow.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times in uptime milliseconds, in ascending order because each one is appended at the
     * current time, so expired rings are always at the head.
     */
    private final List<Long> ringStarts = new ArrayList<Long>();
    private long duration = 2000;
    private int speed = 500;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;

    private final Runnable newRing = new Runnable() {
        @Override
        public void run() {
            // Checked on every run because a post queued before stop() could otherwise restart the
            // chain.
            if (running) {
                long now = SystemClock.uptimeMillis();
                // Rings that have reached the edge are dropped here, drawn or not.
                while (!ringStarts.isEmpty() && now - ringStarts.get(0) >= duration) {
                    ringStarts.remove(0);
                }
                ringStarts.add(now);
                invalidate();
                postDelayed(this, speed);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * The running guard keeps a second call from starting a second chain of posts, which would
     * double the ring rate.
     */
    public void start() {
        if (!running) {
            running = true;
            newRing.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(newRing);
        // Clearing the list and invalidating erases the rings that are still growing, and lets
        // onDraw stop requesting frames.
        ringStarts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (long start : ringStarts) {
            // With duration 2000 and a ring started 500 ms ago, progress is 0.25, so the alpha is
            // 191 and a linear interpolator gives a quarter of maxRadius.
            float progress = (now - start) / (float) duration;
            // Expired rings are purged only when a new ring is added, so an old one can still be
            // listed here for up to speed ms.
            if (progress < 1) {
                paint.setAlpha((int) (255 * (1 - progress)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                        maxRadius * interpolator.getInterpolation(progress), paint);
            }
        }
        if (!ringStarts.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
