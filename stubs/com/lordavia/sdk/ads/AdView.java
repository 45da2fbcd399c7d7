/*
 * Stand-in for the maker's ad SDK, which can't be had here: an ad view of the given size that
 * fetches nothing and shows a plain "Ad" box once loaded.
 */
package com.lordavia.sdk.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final AdConfig.AdSize size;
    private final String unitId;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;

    public AdView(Context context, AdConfig.AdSize size, String unitId) {
        super(context);
        this.size = size;
        this.unitId = unitId;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size.getHeight() / 2f);
    }

    public void loadAd() {
        Log.i("AdView", "loaded a stand-in ad for " + unitId);
        loaded = true;
        invalidate();
    }

    /** The stand-in has no refresh to resume. */
    public void resume() {
    }

    /** The stand-in has no refresh to pause. */
    public void pause() {
    }

    public void destroy() {
        loaded = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size.getWidth(), size.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        canvas.drawColor(Color.LTGRAY);
        paint.setColor(Color.BLACK);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.65f, paint);
    }
}
