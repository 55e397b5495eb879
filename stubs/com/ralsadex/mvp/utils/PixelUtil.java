/*
 * Stand-in for the maker's MVP library, which no registry serves: pixel conversions.
 */
package com.ralsadex.mvp.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class PixelUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A size in pixels of an image made for folderDpi, in pixels of this screen.
     */
    public static int realPx(Context context, int px, int folderDpi) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (px * metrics.densityDpi / (float) folderDpi + 0.5f);
    }
}
