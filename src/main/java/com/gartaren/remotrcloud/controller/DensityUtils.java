/*
 * Converts a length in dp to pixels by scaling it with the screen's densityDpi over the 160-dpi
 * baseline, so 10 dp at 320 dpi gives 20 px.
 */
package com.gartaren.remotrcloud.controller;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtils {

    public static float dpToPx(float value, Context context) {
        return value * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
