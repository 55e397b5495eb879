/*
 * Drives the city search screen under Robolectric, using the loopback weather service and looper
 * helpers from AppTestCase. Tests type into the search field and read the result list and tip
 * text. When a result or the offered located city is tapped, they check that the screen finishes
 * and that the earlier MainActivity, the city table and the current-city preference all switch to
 * that city.
 */
package com.ralsadex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralsadex.weather.data.database.dao.CityInfoDao;
import com.ralsadex.weather.ui.activity.CityAddActivity;
import com.ralsadex.weather.ui.activity.MainActivity;
import com.ralsadex.weather.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class CityAddActivityTest extends AppTestCase {

    @Test
    public void searchListsMatchesWithTheirRegionAndATapMakesTheCityCurrent() {
        MainActivity main = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(main);
        CityAddActivity add = launch(Robolectric.buildActivity(CityAddActivity.class)).get();
        EditText search = find(add, R.id.et_search);
        RecyclerView results = find(add, R.id.rv_city_list);
        View tips = find(add, R.id.tv_tips);

        search.setText("por");
        search.setText("port");
        // After 450 ms of looper time the list is still empty, so rows arrive only once the reply
        // is handled; the wait below runs the clock and sleeps until both matches are in.
        advance(450);
        assertEquals(0, results.getAdapter().getItemCount());
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        // Settling lays the rows out so getChildAt returns them.
        settle(add);
        assertEquals("Portland", text(results.getChildAt(0), R.id.tv_city_item_name));
        assertEquals("Oregon", text(results.getChildAt(0), R.id.tv_city_item_administrativeArea));
        assertEquals("Maine", text(results.getChildAt(1), R.id.tv_city_item_administrativeArea));

        search.setText("zzz");
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.add_city_no_results), text(add.getWindow().getDecorView(), R.id.tv_tips));
        assertEquals(0, results.getAdapter().getItemCount());

        // The delete button empties the field and then hides itself.
        find(add, R.id.btn_del).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, find(add, R.id.btn_del).getVisibility());

        search.setText("oslo");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        settle(add);
        // Oslo has one match; tapping it must finish this screen and put Oslo, at -3°, on the home
        // page.
        results.getChildAt(0).performClick();
        assertTrue(add.isFinishing());
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_home_current_temperature).equals("-3°"));
        assertEquals("Oslo", text(main.getWindow().getDecorView(), R.id.tv_home_location_address));
        // 10021 is Oslo's key 1002 followed by source type 1, the type given to a city picked from
        // search.
        assertEquals(1, new CityInfoDao(context).get("10021").getSourceType());
        assertEquals("10021", SharePreferenceUtil.getCurrentCityID(context));
    }

    @Test
    public void offlineTheSearchShowsTheNetworkTip() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CityAddActivity add = launch(Robolectric.buildActivity(CityAddActivity.class)).get();
        ((EditText) find(add, R.id.et_search)).setText("port");
        // Only advance is used here, so the network tip must appear from main-looper tasks within
        // 1000 ms, without any reply.
        advance(1000);
        assertEquals(View.VISIBLE, find(add, R.id.tv_tips).getVisibility());
        assertEquals(context.getString(R.string.network_error), text(add.getWindow().getDecorView(), R.id.tv_tips));
        assertEquals(0, ((RecyclerView) find(add, R.id.rv_city_list)).getAdapter().getItemCount());
    }

    @Test
    public void openedFromTheListItOffersTheLocatedCity() {
        MainActivity main = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForWeather(main);
        RecyclerView list = openDrawer(main);
        // The two rows are the located city and the add row; clicking the add row yields the
        // intent used below.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Frames come only as the clock moves, so the endless turn of the refresh icon can't run
        // the clock on while the screen starts.
        ShadowChoreographer.setPaused(true);
        // Frames are paused, so launch also runs 20 ms of looper time before giving focus.
        CityAddActivity add = launch(Robolectric.buildActivity(CityAddActivity.class, intent)).get();
        assertEquals(View.VISIBLE, find(add, R.id.ll_location).getVisibility());

        // This position is expected to resolve to Oslo and fill the offered location row.
        deliverFix(59.9, 10.7);
        waitFor(() -> text(add.getWindow().getDecorView(), R.id.tv_location_city_name).equals("Oslo"));
        assertEquals(View.GONE, find(add, R.id.iv_refresh_icon).getVisibility());
        find(add, R.id.ll_location).performClick();
        assertTrue(add.isFinishing());
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_home_current_temperature).equals("-3°"));
        assertEquals(View.VISIBLE, find(main, R.id.iv_home_location_icon).getVisibility());
        // Picking the located city stores Oslo as 10020 with type 0 and drops Lisbon's located
        // entry 10010, leaving one located city.
        assertEquals(0, new CityInfoDao(context).get("10020").getSourceType());
        assertNull(new CityInfoDao(context).get("10010"));
    }
}
