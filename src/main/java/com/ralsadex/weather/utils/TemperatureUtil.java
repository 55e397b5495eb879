/*
 * Converts Celsius strings to the user's chosen unit, where type 0 means Celsius and any other
 * value Fahrenheit. The choice is cached in a static field and backed by SharedPreferences.
 */
package com.ralsadex.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.weather.BaseApplication;

public class TemperatureUtil {
    public static final String TEMPERATURE_SETTING = "temperature_setting";
    public static final String CURRENT_TYPE = "current_type";

    /**
     * -1 means not yet loaded. The first get reads the stored value, which defaults to 0
     * (Celsius).
     */
    private static int temperatureType = -1;

    public static String getRealTemperature(String c) {
        String t;
        if (getTemperatureType() == 0) {
            t = StringUtil.removeDot(c);
        } else {
            t = covertToF(c);
        }
        return t;
    }

    private static String covertToF(String c) {
        float cf = Float.valueOf(c);
        // For example, "21.5" becomes 21.5·1.8+32 = 70.7, which rounds to "71".
        double fd = cf*1.8+32;
        String f = StringUtil.removeDot(String.valueOf(fd));
        return f;
    }

    public static void setTemperatureType(int type) {
        // The cache is updated before the preference is written, and commit() writes
        // synchronously.
        temperatureType = type;
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(TEMPERATURE_SETTING, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(CURRENT_TYPE, temperatureType);
        editor.commit();

    }

    public static int getTemperatureType() {
        if (temperatureType == -1) {
            SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(TEMPERATURE_SETTING, Context.MODE_MULTI_PROCESS);
            int res = sp.getInt(CURRENT_TYPE, 0);
            temperatureType = res;
        }
        return temperatureType;
    }
}
