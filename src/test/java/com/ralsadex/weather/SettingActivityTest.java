/*
 * Drives the settings screen from the main screen and checks what each option changes: temperature
 * unit, the foreground weather notification, feedback, rating, about, and back. Settings is opened
 * the way a user would open it, through the drawer, and the intent the main screen fires is reused
 * to launch it. Clock advances and waitFor calls let posted work and timed refreshes run before
 * the checks.
 */
package com.ralsadex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ralsadex.weather.service.NotificationService;
import com.ralsadex.weather.ui.activity.AboutActivity;
import com.ralsadex.weather.ui.activity.MainActivity;
import com.ralsadex.weather.ui.activity.SettingActivity;
import com.ralsadex.weather.utils.TemperatureUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestCase {

    @Test
    public void fahrenheitChangesEveryTemperatureAndIsKept() throws Exception {
        MainActivity main = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(main);
        SettingActivity settings = openSettings(main);
        ((RadioButton) find(settings, R.id.rb_setting_f)).performClick();
        View window = main.getWindow().getDecorView();
        // Waits for both the current and feels-like values, since they update after the click
        // rather than within it.
        waitFor(() -> text(window, R.id.tv_home_current_temperature).equals("71°")
                && text(window, R.id.tv_hour_tab_feels).equals("68°"));
        assertEquals("76°", text(window, R.id.tv_home_max_temperature));
        assertEquals("68°", text(window, R.id.tv_hour_tab_feels));
        // The daily list and drawer rows are read only after settling, so their items have been
        // bound.
        settle(main);
        RecyclerView days = find(main, R.id.rv_daily);
        assertEquals("76°/63°", text(days.getChildAt(0), R.id.tv_daily_item_temperature));
        RecyclerView cities = openDrawer(main);
        assertEquals("71°", text(cities.getChildAt(0), R.id.tv_city_item_temperature));

        // Clears the cached unit through reflection so getTemperatureType must reload it. Getting
        // 1 back shows the choice was persisted, not only held in memory.
        Field cached = TemperatureUtil.class.getDeclaredField("temperatureType");
        cached.setAccessible(true);
        cached.set(null, -1);
        assertEquals(1, TemperatureUtil.getTemperatureType());
        SettingActivity again = launch(Robolectric.buildActivity(SettingActivity.class)).get();
        assertTrue(((RadioButton) find(again, R.id.rb_setting_f)).isChecked());
    }

    @Test
    public void notificationShowsTheCityHourlyAndATapMakesItCurrent() {
        // Saves a second city so the drawer has a row to switch away from the city where the app
        // started.
        saveCity("1002", "Oslo", 1);
        ActivityController<MainActivity> mainController = controllerAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        MainActivity main = mainController.get();
        waitForWeather(main);
        SettingActivity settings = openSettings(main);
        find(settings, R.id.cb_setting_notification).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Builds the started service from the captured intent, so it runs with the same extras the
        // checkbox sent.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started);
        service.create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's remote views are applied into a throwaway parent so their texts can
        // be read like ordinary views.
        View content = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("Lisbon", text(content, R.id.tv_notification_title));
        assertEquals("24°/17°", text(content, R.id.tv_notification_temp));
        assertEquals("Sunny", text(content, R.id.tv_notification_weather_info));
        assertEquals("21°", text(content, R.id.tv_notification_current_temp));
        assertEquals(View.VISIBLE, content.findViewById(R.id.iv_notification_weather_icon).getVisibility());

        // After one hour a different notification object is expected, so the service refreshes on
        // its own.
        advance(60 * 60 * 1000);
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != notification);

        RecyclerView cities = openDrawer(main);
        cities.getChildAt(1).performClick();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_home_location_address).equals("Oslo"));
        // Replaying the notification's saved tap intent through newIntent must switch the main
        // screen back to the notification's city.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        mainController.newIntent(tap);
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_home_location_address).equals("Lisbon"));

        find(settings, R.id.cb_setting_notification).performClick();
        advance(100);
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void feedbackRateAboutAndBack() {
        SettingActivity settings = launch(Robolectric.buildActivity(SettingActivity.class)).get();
        find(settings, R.id.ll_setting_feedback).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@weather.example", mail.getDataString());

        // Under strict checking, a start with no matching activity fails. The second feedback
        // click should then fall back to a dialog that shows the address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        advance(100);
        find(settings, R.id.ll_setting_feedback).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(context.getString(R.string.setting_page_feedback_tip) + " feedback@weather.example",
                text(dialog, R.id.tv_setting_feedback_dlg_content));
        dialog.findViewById(R.id.tv_setting_feedback_dlg_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String web = "https://play.google.com/store/apps/details?id=com.ralsadex.weather";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers a resolver for the store page so the rate intent can start under strict
        // checking.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        advance(100);
        find(settings, R.id.ll_setting_rate).performClick();
        assertEquals(web, shadowOf(settings).getNextStartedActivity().getDataString());

        advance(100);
        find(settings, R.id.ll_setting_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Launching the started intent checks that the about screen builds from it.
        launch(Robolectric.buildActivity(AboutActivity.class, about));

        advance(100);
        find(settings, R.id.iv_setting_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Reusing the intent the main screen actually sent keeps any extras it attaches.
     */
    private SettingActivity openSettings(MainActivity main) {
        openDrawer(main);
        find(main, R.id.setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return launch(Robolectric.buildActivity(SettingActivity.class, intent)).get();
    }
}
