package com.zenlerex.gif.common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * What a grid cell shows until its preview GIF arrives: a plain colour picked by position.
 */
public class PlaceHolderDrawableHelper {
    private static final int[] COLORS = {0xFFCFD8DC, 0xFFB0BEC5, 0xFF90A4AE, 0xFFECEFF1};

    public static Drawable getBackgroundDrawable(int position) {
        return new ColorDrawable(COLORS[position % COLORS.length]);
    }
}
