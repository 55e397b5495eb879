/*
 * Rounds a numeric string to a whole number, and returns null or empty input unchanged.
 */
package com.ralsadex.weather.utils;

import android.text.TextUtils;

public class StringUtil {
    public static String removeDot(String value) {
        if (!TextUtils.isEmpty(value)) {
            // rint rounds halves to even: "2.5" gives "2" and "3.5" gives "4".
            return String.valueOf((int) Math.rint(Double.valueOf(value)));
        }
        return value;
    }
}
