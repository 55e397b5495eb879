/*
 * Checks MainActivity under Robolectric against the loopback weather service from AppTestCase. The
 * tests cover the splash, the three pages and their tabs, the drawer and the back key. They also
 * cover how a delivered location, a refused permission, disabled providers, a missing network or a
 * late location decide which city is shown, and what each page displays for Lisbon. Several tests
 * route the app through editReplies to alter one kind of reply before launch. Private helpers at
 * the end read the selected tab from its icon's pixels, draw a view as its parent would, and play
 * touch gestures straight into views.
 */
package com.ralsadex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.ralsadex.weather.data.database.dao.CityInfoDao;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.ui.activity.CityAddActivity;
import com.ralsadex.weather.ui.activity.MainActivity;
import com.ralsadex.weather.ui.view.widget.ArcPtrFrameLayout;
import com.ralsadex.weather.ui.view.widget.SunTimeView;
import com.ralsadex.weather.utils.SharePreferenceUtil;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

    @Test
    public void splashGoesThenTabsAndSwipesChangePagesAndBackClosesTheDrawerFirst() {
        // Launched with no location delivered, so only the splash, pages, tabs and drawer are
        // checked here.
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class)).get();
        ViewGroup splash = find(activity, R.id.layout_splash_container);
        // After 1000 ms the splash is still up; the wait below runs the clock on until it is
        // removed.
        advance(1000);
        assertEquals(1, splash.getChildCount());
        waitFor(() -> splash.getChildCount() == 0);

        ViewPager pager = find(activity, R.id.container);
        ViewGroup tabs = find(activity, R.id.tab);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getChildCount());
        // selectedTab reads the tab's icon colour, so this checks what is drawn rather than the
        // pager's index.
        assertEquals(0, selectedTab(tabs));
        tabs.getChildAt(2).performClick();
        settle(activity);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selectedTab(tabs));
        // Dragging left to right, from a tenth to nine tenths of the width, moves back one page,
        // from 2 to 1.
        drag(pager, pager.getWidth() / 10f, pager.getHeight() / 2f, pager.getWidth() * 0.9f, pager.getHeight() / 2f);
        settle(activity);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedTab(tabs));

        DrawerLayout drawer = find(activity, R.id.drawer_layout);
        // The right title button toggles the drawer: the first click opens it and the second
        // closes it.
        activity.findViewById(R.id.btn_main_right).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        activity.findViewById(R.id.btn_main_right).performClick();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        openDrawer(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // Back with the drawer open only closes the drawer; the second back finishes the activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void positionFixBecomesTheLocatedCurrentCity() {
        // 10010 is the located city's id: key 1001 followed by source type 0.
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        View window = activity.getWindow().getDecorView();
        assertEquals("Lisbon", text(window, R.id.tv_home_location_address));
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_home_location_icon).getVisibility());
        assertEquals("10010", SharePreferenceUtil.getCurrentCityID(context));
        CityInfo city = new CityInfoDao(context).get("10010");
        assertEquals("1001", city.getLocationId());
        assertEquals(0, city.getSourceType());
    }

    @Test
    public void refusedPermissionWithNoCityOpensTheAddScreen() {
        // Denying overrides the grant made in AppTestCase's setup; with no saved city the app is
        // expected to open the add screen and leave the address as its placeholder.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class)).get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.location_fail_with_network), ShadowToast.getTextOfLatestToast());
        assertEquals(CityAddActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("_ _", text(activity.getWindow().getDecorView(), R.id.tv_home_location_address));
    }

    @Test
    public void noFixWithinTenSecondsShowsTheSavedCity() {
        saveCity("1002", "Oslo", 1);
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class)).get();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The ten-second limit runs on the looper clock, so the test first waits until the app has
        // asked for updates and then advances that clock by the full 10000 ms.
        waitFor(() -> !shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        advance(10000);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A saved city exists, so the toast is the have-data variant and Oslo's weather is shown
        // after it.
        assertEquals(context.getString(R.string.location_fail_with_network_have_data), ShadowToast.getTextOfLatestToast());
        waitForWeather(activity);
        assertEquals("Oslo", text(activity.getWindow().getDecorView(), R.id.tv_home_location_address));
        assertEquals("-3°", text(activity.getWindow().getDecorView(), R.id.tv_home_current_temperature));
    }

    @Test
    public void providersOffAskForTheLocationSettingsAndCancelReportsTheFailure() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off before launch so the app asks for the location settings in
        // a dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class)).get();
        advance(100);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_cancel).performClick();
        advance(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling closes the dialog and reports the same failure text as a refused permission.
        assertEquals(context.getString(R.string.location_fail_with_network), ShadowToast.getTextOfLatestToast());

        // Drops any activity already started, so the last check reads only the intent sent by the
        // settings button.
        shadowOf(activity).getNextStartedActivity();
        // A pull on the home page tries locating again, which shows the dialog once more.
        pull(find(activity, R.id.pfl_home_refresh));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_setting).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutNetworkTheHomePageSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class)).get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.location_fail_without_network), ShadowToast.getTextOfLatestToast());
        assertEquals("_ _", text(activity.getWindow().getDecorView(), R.id.tv_home_location_address));
    }

    @Test
    public void homePageShowsTheCurrentWeatherAndFiveDays() {
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        View window = activity.getWindow().getDecorView();
        // The weekday is taken in GMT+00, the zone the app's dates are expected in, so the check
        // does not depend on the machine's zone.
        String weekday = weekday(Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+00")));
        // Expected form: for example 09:05 14/3, then the weekday.
        assertTrue(text(window, R.id.tv_home_current_date).matches("\\d\\d:\\d\\d \\d\\d/\\d+ " + weekday));
        assertEquals("Updated just now", text(window, R.id.tv_home_update_info));
        assertEquals("21°", text(window, R.id.tv_home_current_temperature));
        assertEquals("Sunny", text(window, R.id.tv_home_weather_status));
        assertEquals("20°", text(window, R.id.tv_home_feel_temperature));
        assertEquals("9.3", text(window, R.id.tv_home_speed_wind));
        assertEquals("7", text(window, R.id.tv_home_index_uv));
        assertEquals("Moderate", text(window, R.id.tv_home_ux_status));
        assertEquals("24°", text(window, R.id.tv_home_max_temperature));
        assertEquals("17°", text(window, R.id.tv_home_min_temperature));
        assertEquals("0%", text(window, R.id.tv_home_chance_rain));
        View firstDay = window.findViewById(R.id.item_one);
        assertEquals(weekday, text(firstDay, R.id.tv_day_of_weak));
        // The day row splits its range over two views: the high with a trailing slash, and the low
        // on its own.
        assertEquals("24°/", text(firstDay, R.id.tv_max_temperature));
        assertEquals("17°", text(firstDay, R.id.tv_min_temperature));
        assertEquals("28°/", text(window.findViewById(R.id.item_five), R.id.tv_max_temperature));
    }

    @Test
    public void cardsStillQueuedToShowStayAsTheyWereOnceTheScreenIsGone() {
        ActivityController<MainActivity> controller = controllerAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        View window = controller.get().getWindow().getDecorView();
        View currentWeather = window.findViewById(R.id.ll_home_current_weather);
        View fiveDays = window.findViewById(R.id.ll_home_five_day);
        // The five-day card is still INVISIBLE while the current-weather card shows, so the cards
        // are revealed one after the other.
        waitFor(() -> currentWeather.getVisibility() == View.VISIBLE && fiveDays.getVisibility() == View.INVISIBLE);
        // Once the activity is destroyed, 2000 ms of clock must not reveal the card still waiting.
        controller.pause().stop().destroy();
        advance(2000);
        assertEquals(View.INVISIBLE, fiveDays.getVisibility());
    }

    @Test
    public void aPlaceWithoutSupplementalAreasKeepsItsOwnName() throws Exception {
        // editReplies must run before launch because it points the service URL preference at its
        // own server, and the app reads that preference when it makes requests.
        editReplies("locations/geoposition", reply -> {
            // An empty SupplementalAdminAreas array must leave the place under its own name.
            reply.getAsJsonObject("data").add("SupplementalAdminAreas", new JsonArray());
            return reply;
        });
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        assertEquals("Lisbon", text(activity.getWindow().getDecorView(), R.id.tv_home_location_address));
    }

    @Test
    public void aWeatherReplyWithoutDataIsAFailureAndNoUpdate() throws Exception {
        editReplies("weather/", reply -> {
            // The weather reply keeps its shape but its data becomes JSON null; the app must treat
            // it as a network error.
            reply.add("data", JsonNull.INSTANCE);
            return reply;
        });
        ActivityController<MainActivity> controller = controllerAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitFor(() -> context.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // Pausing and resuming gives the screen a chance to rewrite its update text; it must stay
        // empty, as no update was recorded.
        controller.pause().resume();
        assertEquals("", text(controller.get().getWindow().getDecorView(), R.id.tv_home_update_info));
    }

    @Test
    public void cachedWeatherShowsOfflineOnlyWhenUnderAnHourOld() {
        // A first run online stores Lisbon's weather together with its refresh time.
        ActivityController<MainActivity> online = controllerAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(online.get());
        online.pause().stop().destroy();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Offline, weather cached less than an hour ago is still shown.
        MainActivity offline = launch(Robolectric.buildActivity(MainActivity.class)).get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Lisbon", text(offline.getWindow().getDecorView(), R.id.tv_home_location_address));
        assertEquals("21°", text(offline.getWindow().getDecorView(), R.id.tv_home_current_temperature));
        offline.finish();

        CityInfoDao dao = new CityInfoDao(context);
        CityInfo city = dao.get("10010");
        // Moving the refresh time back by 2 × 60 × 60 × 1000 = 7200000 ms makes the cache too old,
        // so the next offline start shows the city with a placeholder temperature.
        city.setRefreshTime(System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        dao.update(city);
        // Clearing toasts makes the wait below see only the new launch's toast.
        ShadowToast.reset();
        MainActivity stale = launch(Robolectric.buildActivity(MainActivity.class)).get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Lisbon", text(stale.getWindow().getDecorView(), R.id.tv_home_location_address));
        assertEquals("_ _°", text(stale.getWindow().getDecorView(), R.id.tv_home_current_temperature));
    }

    @Test
    public void pullingDownAnyPageFetchesTheWeatherAgainAndAFailureSaysSo() throws Exception {
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        settle(activity);
        CityInfoDao dao = new CityInfoDao(context);
        long loaded = dao.get("10010").getRefreshTime();
        // Refresh times are wall-clock milliseconds, so the sleep makes a later refresh compare
        // strictly greater than the recorded one.
        Thread.sleep(5);
        ArcPtrFrameLayout daily = find(activity, R.id.pfl_daily_refresh);
        ArcPtrFrameLayout home = find(activity, R.id.pfl_home_refresh);
        // Pulling the daily page must paint its pull header near the top edge, and it must set the
        // home page's layout refreshing.
        pull(daily);
        assertTrue(Color.alpha(drawnByParent(daily).getPixel(daily.getWidth() / 4, 1)) > 0);
        waitFor(home::isRefreshing);
        waitFor(() -> dao.get("10010").getRefreshTime() > loaded && !home.isRefreshing());

        // With the service stopped a pull fails; after the network-error toast, the refresh
        // indicator must be off within 1000 ms of clock.
        service.stop();
        settle(activity);
        pull(home);
        waitFor(() -> context.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        advance(1000);
        assertFalse(home.isRefreshing());
    }

    @Test
    public void detailPageShowsTheDayInDetailAndTheLifeIndices() {
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        settle(activity);
        View window = activity.getWindow().getDecorView();
        RecyclerView hours = window.findViewById(R.id.rv_detail_24hour);
        // Twenty-four hourly rows; the first is labelled with the next hour in GMT+00, in two
        // digits, so at 13:40 GMT it reads 14 and at 23:40 it reads 00.
        assertEquals(24, hours.getAdapter().getItemCount());
        View firstHour = hours.getChildAt(0);
        Calendar next = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+00"));
        next.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(String.format(Locale.ROOT, "%02d", next.get(Calendar.HOUR_OF_DAY)), text(firstHour, R.id.tv_24hour_item_time));
        assertEquals(View.VISIBLE, firstHour.findViewById(R.id.tlv_24hour_item_temperature).getVisibility());
        assertEquals("20°", text(window, R.id.tv_hour_tab_feels));
        assertEquals("15°", text(window, R.id.tv_hour_tab_dewpoint));
        assertEquals("16.1", text(window, R.id.tv_hour_tab_visibility));
        assertEquals("54%", text(window, R.id.tv_hour_tab_humidity));
        assertEquals("7", text(window, R.id.tv_hour_tab_uv));
        assertEquals("Moderate", text(window, R.id.tv_hour_tab_ux_status));
        assertEquals("0%", text(window, R.id.tv_hour_tab_chance_rain));
        assertEquals("0.0", text(window, R.id.tv_hour_tab_precipitation));
        assertEquals("9.3", text(window, R.id.tv_hour_tab_wind_speed));
        assertEquals("1013", text(window, R.id.tv_hour_tab_pressure));
        assertEquals("06:30", text(window, R.id.tv_hour_tab_sunrise));
        assertEquals("18:00", text(window, R.id.tv_hour_tab_sunset));
        assertEquals("11.5Hr", text(window, R.id.tv_hour_tab_daytime));
        SunTimeView sun = window.findViewById(R.id.stv_hour_tab_sun);
        // Sets the time to 50 and draws the sun view, then counts painted pixels in the row two
        // above the bottom; a single painted pixel is enough to pass.
        sun.setCurrentTime(50);
        Bitmap arc = Bitmap.createBitmap(sun.getWidth(), sun.getHeight(), Bitmap.Config.ARGB_8888);
        sun.draw(new Canvas(arc));
        int painted = 0;
        for (int x = 0; x < arc.getWidth(); x++) {
            painted += Color.alpha(arc.getPixel(x, arc.getHeight() - 2)) > 0 ? 1 : 0;
        }
        assertTrue("the arc's ends reach the bottom", painted > 0);
        assertEquals("Very suitable", text(window, R.id.tv_hour_tab_outdoor_activity_index));
        assertEquals("Suitable", text(window, R.id.tv_hour_tab_shopping_index));
        assertEquals("Low", text(window, R.id.tv_hour_tab_common_cold_index));
        assertEquals("High", text(window, R.id.tv_hour_tab_mosquito_activity_index));
    }

    @Test
    public void anHourWithoutTemperatureDrawsNoLineAndItsNeighboursStillDo() throws Exception {
        // The prefix weather/1001 edits only Lisbon's weather replies, and the second hourly entry
        // loses its Temperature.
        editReplies("weather/1001", reply -> {
            reply.getAsJsonObject("data").getAsJsonArray("hourly").get(1).getAsJsonObject().remove("Temperature");
            return reply;
        });
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        settle(activity);
        RecyclerView hours = find(activity, R.id.rv_detail_24hour);
        assertEquals(View.VISIBLE, hours.getChildAt(0).findViewById(R.id.tlv_24hour_item_temperature).getVisibility());
        // That hour hides its temperature line and shows _ for its chance of rain, while the hours
        // on either side still show their lines.
        assertEquals(View.GONE, hours.getChildAt(1).findViewById(R.id.tlv_24hour_item_temperature).getVisibility());
        assertEquals("_", text(hours.getChildAt(1), R.id.tv_24hour_item_chance_rain));
        assertEquals(View.VISIBLE, hours.getChildAt(2).findViewById(R.id.tlv_24hour_item_temperature).getVisibility());
    }

    @Test
    public void lifeIndicesTakeTheirPlacesInWhateverOrderTheyCome() throws Exception {
        // Reversing the indices array checks that each index is placed by what it is, not by its
        // position in the reply.
        editReplies("indices/", reply -> {
            JsonArray reversed = new JsonArray();
            JsonArray indices = reply.getAsJsonArray("data");
            for (int i = indices.size() - 1; i >= 0; i--) {
                reversed.add(indices.get(i));
            }
            reply.add("data", reversed);
            return reply;
        });
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        View window = activity.getWindow().getDecorView();
        assertEquals("Very suitable", text(window, R.id.tv_hour_tab_outdoor_activity_index));
        assertEquals("Suitable", text(window, R.id.tv_hour_tab_shopping_index));
        assertEquals("Low", text(window, R.id.tv_hour_tab_common_cold_index));
        assertEquals("High", text(window, R.id.tv_hour_tab_mosquito_activity_index));
    }

    @Test
    public void dailyPageShowsARowADay() {
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        settle(activity);
        RecyclerView days = find(activity, R.id.rv_daily);
        // Five rows, one a day, with the first for today.
        assertEquals(5, days.getAdapter().getItemCount());
        View first = days.getChildAt(0);
        assertEquals(weekday(Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+00"))), text(first, R.id.tv_daily_item_date));
        assertEquals("24°/17°", text(first, R.id.tv_daily_item_temperature));
        assertEquals("23°/15°", text(first, R.id.tv_daily_item_feels_like));
        assertEquals("0%", text(first, R.id.tv_daily_item_chance_rain));
        assertEquals("8", text(first, R.id.tv_daily_item_wind_speed));
        assertTrue(((ImageView) first.findViewById(R.id.iv_daily_item_weather)).getDrawable() != null);
    }

    private String weekday(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index
        // from 0 to 6 into the array; Sunday gives 0.
        return context.getResources().getStringArray(R.array.week_days)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The tab whose icon shows its pressed (yellow) twin. */
    private static int selectedTab(ViewGroup tabs) {
        // Stays -1 when no icon matches; if several match, the last one is returned.
        int selected = -1;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            Drawable icon = ((ImageView) tabs.getChildAt(i).findViewById(R.id.icon)).getDrawable();
            // The icon needs non-empty bounds, since createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(icon.getBounds().width(), icon.getBounds().height(), Bitmap.Config.ARGB_8888);
            icon.draw(new Canvas(bitmap));
            // Samples one pixel, centred horizontally and two thirds down the icon; the tab counts
            // as selected when that pixel is strongly red with little blue.
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 2 / 3);
            if (Color.red(pixel) > 200 && Color.blue(pixel) < 100) {
                selected = i;
            }
        }
        return selected;
    }

    /** Draws the view as its parent does, which leaves out onDraw for a view that does not draw. */
    private static Bitmap drawnByParent(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the view's offset in its parent lines the view's own area up with the
        // bitmap, so the parent draws everything but only the view's bounds land on it.
        canvas.translate(-view.getLeft(), -view.getTop());
        ((View) view.getParent()).draw(canvas);
        return bitmap;
    }

    private static void pull(View view) {
        // Drags straight down along the middle, from 10 px below the top to 10 px above the
        // bottom.
        drag(view, view.getWidth() / 2f, 10, view.getWidth() / 2f, view.getHeight() - 10);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Event times start at the looper clock's current uptime, the same clock that advance
        // moves.
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Twenty moves, 20 ms apart, each a twentieth of the way; on a drag from 0 to 100, move 10
        // is at 50, 200 ms after the down.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 20, fromY + (toY - fromY) * i / 20, 0));
        }
        // The up comes 420 ms after the down, 20 ms after the last move. The looper is not run
        // during the gesture, so anything it posts waits for the next advance or settle.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
