/*
 * Stand-in for the maker's MVP library, which no registry serves: toasts shown from the
 * application's context.
 */
package com.ralsadex.mvp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showLong(int resId) {
        Toast.makeText(application(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String text) {
        Toast.makeText(application(), text, Toast.LENGTH_LONG).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(application(), resId, Toast.LENGTH_SHORT).show();
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
