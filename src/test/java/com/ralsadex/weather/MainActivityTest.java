package com.ralsadex.weather;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ralsadex.weather.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

    @Test
    public void locatedCityWeatherFillsTheHomePage() {
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_home_current_temperature).endsWith("°")
                && !text(root, R.id.tv_home_current_temperature).startsWith("_"));
        assertEquals("Lisbon", text(root, R.id.tv_home_location_address));
        assertEquals("21°", text(root, R.id.tv_home_current_temperature));
    }
}
