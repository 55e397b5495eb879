/*
 * Returns the size and density of the activity's default display in a DisplayMetrics that is
 * filled anew on each call.
 */
package com.ralsadex.weather.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtil {
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
