package com.gartaren.remotrcloud.controller;

import android.content.Context;

public final class DensityUtils {

    public static float dpToPx(float value, Context context) {
        return value * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
