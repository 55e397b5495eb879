package com.ralsadex.weather.utils;

import android.app.Activity;
import android.content.res.Resources;

public class NavigationUtil {
    /**
     * The system's navigation bar height in pixels, 0 where the system names none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
