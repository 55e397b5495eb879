/*
 * Reports whether this app's package is in the foreground and whether the screen is on, using
 * system services taken from the given context. The public foreground check picks one of two
 * private strategies by SDK level: below Lollipop it reads the top activity of the most recent
 * task, and from Lollipop on it scans the running processes. No state is kept between calls.
 */
package com.ralsadex.weather.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.Iterator;
import java.util.List;

public class AppStatusUtil {

    public static boolean isRunningForeground(Context context) {
        boolean isRunningForegound;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            isRunningForegound = AppStatusUtil.isRunningForgroundBelowL(context);
        } else {
            isRunningForegound = AppStatusUtil.isRunningForegroundForL(context);
        }
        return isRunningForegound;
    }

    private static boolean isRunningForgroundBelowL(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, and get(0) expects that list to hold at
        // least one entry.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        // True only when the top activity's package is non-null and equal to this app's package.
        return !(currentPackageName == null || !currentPackageName.equals(context.getPackageName()));
    }

    private static boolean isRunningForegroundForL(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (appList != null) {
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                // A process counts only when it has foreground importance and reason code 0, and
                // its process name equals the package name exactly. A process named with a
                // ":suffix" therefore does not match.
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && app.importanceReasonCode == 0) {
                    if (app.processName.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        // Also reached when getRunningAppProcesses returns null.
        return false;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager.isScreenOn();
    }
}
