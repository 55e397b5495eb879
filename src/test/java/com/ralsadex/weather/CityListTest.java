/*
 * Exercises the city drawer of MainActivity under Robolectric, with AppTestCase saving cities
 * straight into the database before launch. The list shows the located city first, then saved
 * cities in the order they were saved, then an add row. The tests check what each row shows and
 * what taps and long presses do to the current-city preference, the pager and the home page.
 */
package com.ralsadex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.ralsadex.weather.data.database.dao.CityInfoDao;
import com.ralsadex.weather.ui.activity.CityAddActivity;
import com.ralsadex.weather.ui.activity.MainActivity;
import com.ralsadex.weather.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityListTest extends AppTestCase {

    @Test
    public void drawerListsTheCitiesWithTheirWeatherAndATapMakesOneCurrent() {
        // Key 1002 with source type 1 gives the id 10021 checked at the end.
        saveCity("1002", "Oslo", 1);
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        RecyclerView list = openDrawer(activity);
        // The wait also covers Oslo's temperature, which can fill in after its row appears.
        waitFor(() -> list.getChildCount() == 3 && text(list.getChildAt(1), R.id.tv_city_item_temperature).equals("-3°"));
        View located = list.getChildAt(0);
        View oslo = list.getChildAt(1);
        assertEquals("Lisbon", text(located, R.id.tv_city_item_name));
        assertEquals("21°", text(located, R.id.tv_city_item_temperature));
        // Only the located row shows the tip; the other rows hide it but keep its space.
        assertEquals(View.VISIBLE, located.findViewById(R.id.location_tip).getVisibility());
        assertEquals("Oslo", text(oslo, R.id.tv_city_item_name));
        assertEquals(View.INVISIBLE, oslo.findViewById(R.id.location_tip).getVisibility());
        assertEquals(View.VISIBLE, oslo.findViewById(R.id.iv_city_item_weather).getVisibility());
        assertEquals(Color.parseColor("#82b0e4"), ((ColorDrawable) oslo.getBackground()).getColor());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.add).getVisibility());

        ((ViewPager) find(activity, R.id.container)).setCurrentItem(2);
        // The pager was moved to page 2 just before, so the checks below show that choosing a city
        // closes the drawer and returns to the home page.
        oslo.performClick();
        settle(activity);
        assertFalse(((DrawerLayout) find(activity, R.id.drawer_layout)).isDrawerOpen(Gravity.END));
        assertEquals(0, ((ViewPager) find(activity, R.id.container)).getCurrentItem());
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tv_home_current_temperature).equals("-3°"));
        assertEquals("Oslo", text(activity.getWindow().getDecorView(), R.id.tv_home_location_address));
        assertEquals("10021", SharePreferenceUtil.getCurrentCityID(context));
    }

    @Test
    public void theAddRowOpensTheAddScreenUntilTwentyCitiesAreSaved() {
        // Nineteen saved cities plus the add row make twenty items while no location is known.
        for (int i = 0; i < 19; i++) {
            saveCity(String.valueOf(9000 + i), "City " + i, 1);
        }
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class)).get();
        advance(100);
        RecyclerView list = openDrawer(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling and settling lay out the last row so findViewHolderForAdapterPosition can
        // return it.
        list.scrollToPosition(19);
        settle(activity);
        list.findViewHolderForAdapterPosition(19).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityAddActivity.class.getName(), started.getComponent().getClassName());
        // With no located city yet, the add screen is asked to locate.
        assertTrue(started.getBooleanExtra("is_need_location", false));

        deliverFix(LISBON_LATITUDE, LISBON_LONGITUDE);
        // The delivered location adds a located row, making twenty cities plus the add row; a tap
        // on the add row then only shows the limit toast.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        settle(activity);
        list.findViewHolderForAdapterPosition(20).itemView.performClick();
        assertEquals(context.getString(R.string.city_list_city_number_limit), ShadowToast.getTextOfLatestToast());
        // The earlier getNextStartedActivity call took the first intent, so null here means the
        // second tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteModeRemovesAddedCitiesAndTheFirstCityFollowsADeletedCurrentOne() {
        saveCity("1002", "Oslo", 1);
        saveCity("1004", "Denver", 1);
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(activity);
        RecyclerView list = openDrawer(activity);
        // Rows: located Lisbon, Oslo, Denver, add row.
        waitFor(() -> list.getChildCount() == 4);
        list.getChildAt(1).performClick();
        waitFor(() -> "10021".equals(SharePreferenceUtil.getCurrentCityID(context))
                && text(activity.getWindow().getDecorView(), R.id.tv_home_location_address).equals("Oslo"));
        // A tap on a city closes the drawer, so it is opened again; the list view is the same one.
        openDrawer(activity);

        // Long presses on the located row and on the add row must not enter delete mode.
        list.getChildAt(0).performLongClick();
        list.getChildAt(3).performLongClick();
        settle(activity);
        assertEquals(View.GONE, find(activity, R.id.done).getVisibility());
        list.getChildAt(1).performLongClick();
        settle(activity);
        // A long press on a saved city enters delete mode: done shows, settings is disabled, and
        // only saved-city rows get a delete button.
        assertEquals(View.VISIBLE, find(activity, R.id.done).getVisibility());
        assertFalse(find(activity, R.id.setting).isEnabled());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_del).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btn_del).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.btn_del).getVisibility());

        // Deleting Oslo, the current city, removes its row and its record and makes the first
        // city, located Lisbon, current again.
        list.getChildAt(1).findViewById(R.id.btn_del).performClick();
        settle(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Denver", text(list.getChildAt(1), R.id.tv_city_item_name));
        assertNull(new CityInfoDao(context).get("10021"));
        assertEquals("10010", SharePreferenceUtil.getCurrentCityID(context));
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tv_home_location_address).equals("Lisbon"));

        // Done leaves delete mode and re-enables settings.
        find(activity, R.id.done).performClick();
        settle(activity);
        assertEquals(View.GONE, find(activity, R.id.done).getVisibility());
        assertTrue(find(activity, R.id.setting).isEnabled());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_del).getVisibility());
    }
}
