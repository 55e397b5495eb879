/*
 * Shows a persistent weather notification with city, temperatures and an icon, either as a
 * service's foreground notification or through NotificationManager, always under one ID. Before
 * building it, the code finds the system's default notification title color from a throwaway
 * notification. It treats the bar as dark when that color is far from black, then picks the layout
 * and icon variant to match. A lazily created singleton holds the context and the manager, and
 * mNotification keeps the last built notification.
 */
package com.ralsadex.weather.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralsadex.weather.R;
import com.ralsadex.weather.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtil {

    /**
     * volatile with the double-checked lock in getInstance ensures only one instance is created
     * across threads. The context from the first call is kept and later contexts are ignored.
     */
    private volatile static NotificationUtil sInstance;
    /**
     * Two colors count as similar when their Euclidean RGB distance is below this value. The
     * largest possible distance is sqrt(3·255²) ≈ 441.7.
     */
    private static final double COLOR_THRESHOLD = 180.0;
    private static final String DEFAULT_TITLE = "DEFAULT_TITLE";
    /**
     * Because one fixed ID is used, each show replaces the previous notification and cancel
     * removes whichever one is shown.
     */
    private static final int NOTIFY_ID = 10101;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    private NotificationUtil(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationUtil.class) {
                if (sInstance == null) {
                    sInstance = new NotificationUtil(context);
                }
            }
        }
        return sInstance;
    }

    public void showServiceNotification(Service service, String cityId, String cityName, String intervalTemperature, String weatherInfo, String temperature, int weatherType) {
        boolean isDarkBar = isDarkNotificationBar(mContext);
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("city_id", cityId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // city_id extra on each call.
        PendingIntent pi = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews;
        // A dark bar gets the notification_weather_whit layout, and a light bar gets
        // notification_weather_dark.
        if (isDarkBar) {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_weather_whit);
        } else {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_weather_dark);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.mipmap.cloudy);
        builder.setContentIntent(pi);
        builder.setContent(remoteViews);
        mNotification = builder.build();

        // The text fields are filled after build(), on the built notification's contentView.
        mNotification.contentView.setTextViewText(R.id.tv_notification_title, cityName);
        mNotification.contentView.setTextViewText(R.id.tv_notification_temp, intervalTemperature);
        mNotification.contentView.setTextViewText(R.id.tv_notification_weather_info, weatherInfo);
        mNotification.contentView.setTextViewText(R.id.tv_notification_current_temp, temperature);
        // weatherType 0 hides the icon with INVISIBLE, so its space in the layout is kept. Any
        // other type shows the icon variant chosen by !isDarkBar.
        if (weatherType == 0) {
            mNotification.contentView.setViewVisibility(R.id.iv_notification_weather_icon, View.INVISIBLE);
        } else {
            mNotification.contentView.setViewVisibility(R.id.iv_notification_weather_icon, View.VISIBLE);
            mNotification.contentView.setImageViewResource(R.id.iv_notification_weather_icon,
                    WeatherIconUtil.INSTANCE.getWeatherIcon(weatherType, true, !isDarkBar));
        }

        // With a service, startForeground both shows the notification and puts the service in the
        // foreground. Otherwise a plain notify is posted.
        if (service != null) {
            service.startForeground(NOTIFY_ID, mNotification);
        } else {
            mNotificationManager.notify(NOTIFY_ID, mNotification);
        }
    }

    public void showWeatherNotification(String cityId, String cityName, String intervalTemperature, String weatherInfo, String temperature, int weatherType) {
       showServiceNotification(null, cityId, cityName, intervalTemperature, weatherInfo, temperature, weatherType);
    }

    public void cancelWeatherNotification() {
        mNotificationManager.cancel(NOTIFY_ID);
    }

    /**
     * For example, white title text (255,255,255) is about 441.7 away from black. That is at least
     * 180, so it is not similar and the bar counts as dark.
     */
    private boolean isDarkNotificationBar(Context context) {
        return !isColorSimilar(Color.BLACK, getNotificationColor(context));
    }

    private boolean isColorSimilar(int baseColor, int color) {
        // Alpha is forced to 0xff so that only RGB is compared. For example, black against gray
        // (100,100,100) gives sqrt(3·100²) ≈ 173.2, which is below 180 and therefore similar.
        int simpleBaceColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaceColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaceColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaceColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        if (value < COLOR_THRESHOLD) {
            return true;
        }
        return false;
    }

    private int getNotificationColor(Context context) {
        // For AppCompatActivity contexts, the default layout is inflated directly. Any other
        // context applies the notification's RemoteViews instead.
        return (context instanceof AppCompatActivity) ? getNotificationColorCompat(context) : getNotificationColorInternal(context);
    }

    /**
     * Depth-first walk that applies the filter to each view before its children.
     */
    private void iteratorView(View view, Filter filter) {
        if (view == null || filter == null) {
            return;
        }
        filter.filter(view);
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int i = 0, j = container.getChildCount(); i < j; i++) {
                View child = container.getChildAt(i);
                iteratorView(child, filter);
            }
        }
    }

    private interface Filter {
        void filter(View view);
    }

    /**
     * Written by the anonymous filter below, since it cannot assign a local variable. If no
     * TextView matches, it keeps its value from an earlier call, or 0 if there was none.
     */
    private int mTitleColor;
    private int getNotificationColorInternal(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(DEFAULT_TITLE);
        Notification notification = builder.build();
        // apply() inflates the remote views into a real view hierarchy, using a fresh FrameLayout
        // as parent.
        ViewGroup notificationRoot = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
        TextView title = (TextView) notificationRoot.findViewById(android.R.id.title);
        int textColor;

        // When the layout has no android.R.id.title, the title is found as the TextView whose text
        // equals DEFAULT_TITLE.
        if (title == null) {
            iteratorView(notificationRoot, new Filter() {
                @Override
                public void filter(View view) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        CharSequence text = textView.getText();
                        if (DEFAULT_TITLE.equals(text.toString())) {
                            mTitleColor = textView.getCurrentTextColor();
                        }
                    }
                }
            });

            textColor = mTitleColor;
        } else {
            textColor = title.getCurrentTextColor();
        }

        return textColor;
    }

    /*
     * Compat
     */
    private int getNotificationColorCompat(Context context) {
        // No title is set here, so the title cannot be matched by text. The largest text in the
        // layout is used instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.build();
        int layoutID = notification.contentView.getLayoutId();
        ViewGroup notificationRoot = (ViewGroup) LayoutInflater.from(context).inflate(layoutID, null);
        TextView title = (TextView) notificationRoot.findViewById(android.R.id.title);
        int textColor;
        if (title == null) {
            final List<TextView> textViews = new ArrayList<>();
            iteratorView(notificationRoot, new Filter() {
                @Override
                public void filter(View view) {
                    if (view instanceof TextView) {
                        textViews.add((TextView) view);
                    }
                }
            });

            // Pick the color of the largest text, assumed to be the title
            float textSize = Integer.MIN_VALUE;
            int index = 0;
            for (int i = 0, j = textViews.size(); i < j; i++) {
                TextView tv = textViews.get(i);
                float s = tv.getTextSize();
                if (s > textSize) {
                    textSize = s;
                    index = i;
                }
            }
            textColor = textViews.get(index).getCurrentTextColor();
        } else {
            textColor = title.getCurrentTextColor();
        }
        return textColor;
    }
}
