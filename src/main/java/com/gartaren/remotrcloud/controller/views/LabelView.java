package com.gartaren.remotrcloud.controller.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Centred label with a hard text shadow above or below the text.
 */
public class LabelView extends TextView {
    private int shadowColor;
    /**
     * Starts with the shadow below the text.
     */
    private int shadowLocation = 1;

    public LabelView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        applyShadow();
    }

    /**
     * 1 puts the shadow below the text, -1 above it.
     */
    public void setShadowLocation(int location) {
        shadowLocation = location;
        applyShadow();
    }

    private void applyShadow() {
        // Radius 1, with a vertical offset of 2 times the location. A location of 1 draws the
        // shadow 2 px below the text, and -1 draws it 2 px above.
        setShadowLayer(1f, 0f, 2f * shadowLocation, shadowColor);
    }
}
