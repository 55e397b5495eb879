/*
 * Reads and writes the current city id and arbitrary boolean flags in the default shared
 * preferences. Writes use commit, so they reach storage before the call returns.
 */
package com.ralsadex.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, in the default shared preferences.
 */
public class SharePreferenceUtil {
    /**
     * Holds the id of the city chosen as current.
     */
    private static final String CURRENT_CITY_ID = "current_city_id";

    /**
     * "" when no city is current.
     */
    public static String getCurrentCityID(Context context) {
        // Callers test for "" to learn that no city has been chosen yet.
        return preferences(context).getString(CURRENT_CITY_ID, "");
    }

    public static void saveCurrentCityID(Context context, String cityId) {
        // commit writes synchronously on the calling thread. Calling this from the main thread
        // blocks it until the file is written.
        preferences(context).edit().putString(CURRENT_CITY_ID, cityId).commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        // Any key can be used, so flags share one namespace with the current city id.
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
