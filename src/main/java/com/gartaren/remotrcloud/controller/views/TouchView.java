package com.gartaren.remotrcloud.controller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

/**
 * Frame for the controls. Over its background it can draw a content drawable cut to the shape of
 * a mask drawable; both fill the view.
 */
public class TouchView extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private Drawable mask;
    private Drawable content;

    public TouchView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default. Without this call, the content and the mask would
        // never be drawn.
        setWillNotDraw(false);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMaskResource(int resId) {
        mask = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setContentResource(int resId) {
        content = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until both drawables are set, only the background is drawn.
        if (mask == null || content == null) return;
        // Bounds are set again on every draw, so both drawables follow size changes.
        content.setBounds(0, 0, getWidth(), getHeight());
        mask.setBounds(0, 0, getWidth(), getHeight());
        // The mask's layer keeps the content only where the mask is opaque when it is restored.
        int layer = canvas.saveLayer(null, null);
        content.draw(canvas);
        // This layer is composited with DST_IN. Where the mask is transparent, the content below
        // is cleared.
        canvas.saveLayer(null, maskPaint);
        mask.draw(canvas);
        canvas.restoreToCount(layer);
    }
}
