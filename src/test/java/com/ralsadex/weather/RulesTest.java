/*
 * Checks the app's conversion, formatting and storage rules directly, mostly without driving whole
 * screens: temperature rounding and units, UV bands, sun and hour times, weather icons and
 * colours, refresh labels, zip extraction, city keys, and the rated index labels. The static
 * helpers sun, local and zip build inputs for those checks. The sun and refresh tests pick a zone
 * offset where local time is near noon, so windows of a few hours never cross midnight.
 */
package com.ralsadex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.ralsadex.weather.data.database.dao.CityInfoDao;
import com.ralsadex.weather.delegate.HomeFragmentDelegate;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.logic.model.weather.Current;
import com.ralsadex.weather.logic.model.weather.Daily;
import com.ralsadex.weather.logic.model.weather.Hourly;
import com.ralsadex.weather.ui.activity.MainActivity;
import com.ralsadex.weather.utils.StringUtil;
import com.ralsadex.weather.utils.TemperatureUtil;
import com.ralsadex.weather.utils.TimeUtil;
import com.ralsadex.weather.utils.WeatherIconUtil;
import com.ralsadex.weather.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestCase {

    @Test
    public void temperaturesRoundHalfToEvenAndConvertToFahrenheit() {
        // Both 21.5 and 22.5 become "22", so halves round to the even neighbour rather than always
        // up.
        assertEquals("22", TemperatureUtil.getRealTemperature("21.5"));
        assertEquals("22", TemperatureUtil.getRealTemperature("22.5"));
        assertEquals("-3", TemperatureUtil.getRealTemperature("-3.2"));
        assertNull(StringUtil.removeDot(null));
        assertEquals("", StringUtil.removeDot(""));
        // Type 1 switches output to Fahrenheit for every later call, because the setting is held
        // statically. For example, 21.5 °C times 9/5 plus 32 is 70.7, which rounds to 71.
        TemperatureUtil.setTemperatureType(1);
        assertEquals("71", TemperatureUtil.getRealTemperature("21.5"));
        assertEquals("32", TemperatureUtil.getRealTemperature("0"));
        assertEquals("-40", TemperatureUtil.getRealTemperature("-40"));
    }

    @Test
    public void uvIndexBandsAreLowModerateAndHigh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeFragmentDelegate delegate = new HomeFragmentDelegate();
        // The delegate must inflate its views through create before updateWeather can write into
        // them.
        delegate.create(LayoutInflater.from(activity), null, null);
        // Each pair is an index and its expected label: 0 to 5 read Low, 6 to 9 Moderate, and 10
        // High.
        String[][] bands = {{"0", "Low"}, {"5", "Low"}, {"6", "Moderate"}, {"9", "Moderate"}, {"10", "High"}};
        for (String[] band : bands) {
            delegate.updateWeather(new Gson().fromJson("{\"UVIndex\":\"" + band[0] + "\"}", Current.class));
            assertEquals(band[1], text(delegate.getRootView(), R.id.tv_home_ux_status));
        }
        // An empty index shows "_" and hides the status label instead of falling into a band.
        delegate.updateWeather(new Gson().fromJson("{\"UVIndex\":\"\"}", Current.class));
        assertEquals("_", text(delegate.getRootView(), R.id.tv_home_index_uv));
        assertEquals(View.INVISIBLE, delegate.getRootView().findViewById(R.id.tv_home_ux_status).getVisibility());
    }

    @Test
    public void sunTimesAndTheArcFollowTheCityOffset() {
        long now = System.currentTimeMillis() / 1000;
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Chooses the offset that makes local time exactly 12. For example, at hour 5 UTC: (12 - 5
        // + 36) % 24 - 12 = 7, and 5 + 7 = 12. At hour 23: 25 % 24 - 12 = -11, and 23 - 11 = 12.
        // The result stays within -12..+11.
        int offset = (12 - hour + 36) % 24 - 12;
        // The offset becomes a signed two-digit zone such as "+07:00". Only its first three
        // characters are expected back from getTimezoneOffset.
        String zone = String.format(Locale.ROOT, "%+03d:00", offset);

        // Rise two hours ago and set two hours ahead put now halfway through a four-hour day, so
        // the expected values are 50 percent and "4.0".
        Daily.Sun day = sun(now - 2 * 3600, now + 2 * 3600, zone);
        assertEquals(zone.substring(0, 3), day.getTimezoneOffset());
        assertTrue(day.isDayTime());
        assertEquals(50, day.getSunRisePercent());
        assertEquals("4.0", day.getDayTime());
        assertEquals(local(now - 2 * 3600, offset, "HH:mm"), day.getSunRise());

        Daily.Sun beforeRise = sun(now + 3600, now + 2 * 3600, zone);
        assertFalse(beforeRise.isDayTime());
        assertEquals(0, beforeRise.getSunRisePercent());
        // A 1000-second day is about 0.28 hours, expected as ".3" with no leading zero.
        assertEquals(".3", sun(now, now + 1000, zone).getDayTime());
        // After sunset the arc is full at 100. Before sunrise, as above, it is 0 and not daytime.
        assertEquals(100, sun(now - 2 * 3600, now - 3600, zone).getSunRisePercent());

        // The hour is read from the local DateTime text, not from the epoch value.
        Hourly hourly = new Gson().fromJson("{\"DateTime\":\"" + local(now, offset, "yyyy-MM-dd'T'HH:mm:ss") + zone
                + "\",\"EpochDateTime\":" + now + "}", Hourly.class);
        assertEquals(zone.substring(0, 3), hourly.getTimezoneOffset());
        assertEquals(local(now, offset, "HH"), hourly.getDate());
    }

    @Test
    public void weatherIconsAndColoursFallBackBetweenDayAndNight() {
        WeatherIconUtil icons = WeatherIconUtil.INSTANCE;
        assertEquals(R.mipmap.sunny, icons.getWeatherIcon(1, false, false));
        assertEquals(R.mipmap.cloudy_night, icons.getWeatherIcon(7, false, false));
        assertEquals(R.mipmap.cloudy_black, icons.getWeatherIcon(7, true, true));
        assertEquals(R.mipmap.clear, icons.getWeatherIcon(33, true, false));
        // Codes with no icon in the expected mapping (9, 0 and 45 here) give 0 rather than a
        // resource.
        assertEquals(0, icons.getWeatherIcon(9, true, false));
        assertEquals(0, icons.getWeatherIcon(0, true, false));
        assertEquals(0, icons.getWeatherIcon(45, true, false));
        assertEquals("#66c8f3", icons.getWeatherColor(2, false));
        assertEquals("#0c2439", icons.getWeatherColor(7, false));
        assertEquals("#0a3760", icons.getWeatherColor(33, true));
        // An unmapped code falls back to white.
        assertEquals("#ffffff", icons.getWeatherColor(45, true));
    }

    @Test
    public void refreshTimesReadAsElapsedTimeWithinTheDay() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone device = TimeZone.getDefault();
        // Puts the default zone at local noon so that subtracting up to three hours stays on the
        // same day. The finally block restores the device zone so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", (12 - hour + 36) % 24 - 12)));
        try {
            long now = System.currentTimeMillis();
            assertEquals("just now", TimeUtil.getRefreshFormatTime(now - 59 * 1000));
            assertEquals("1 minute ago", TimeUtil.getRefreshFormatTime(now - 61 * 1000));
            assertEquals("5 minutes ago", TimeUtil.getRefreshFormatTime(now - 5 * 60 * 1000));
            // Ninety minutes reads as one hour, so hours are counted down to whole units.
            assertEquals("1 hour ago", TimeUtil.getRefreshFormatTime(now - 90 * 60 * 1000));
            assertEquals("3 hours ago", TimeUtil.getRefreshFormatTime(now - 3 * 60 * 60 * 1000));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void unzippingKeepsEntriesInsideTheFolderAndMarksImages() throws Exception {
        File folder = Files.createTempDirectory("scene").toFile();
        File good = zip(folder, "good.zip", "scene/bg.png");
        String path = new ZipUtil().upZipFile(good, folder.getPath() + "/out");
        // The returned path is the destination joined directly to the archive's top folder with no
        // separator: "/out" + "scene".
        assertEquals(folder.getPath() + "/outscene", path);
        // Extracted files are expected to gain a ".cache" suffix.
        assertTrue(new File(path, "bg.png.cache").isFile());

        // An entry that climbs out with ".." must be rejected with ZipException, and nothing may
        // appear two levels up.
        File evil = zip(folder, "evil.zip", "../../evil.txt");
        try {
            new ZipUtil().upZipFile(evil, folder.getPath() + "/in/");
            fail("An entry outside the folder was written");
        } catch (ZipException expected) {
            assertFalse(new File(folder.getParentFile(), "evil.txt").exists());
        }
    }

    @Test
    public void aCityIdIsItsKeyAndSourceAndOnlyOneLocatedCityIsKept() {
        // The third argument is the source type. The stored id is the given id with that type
        // appended, so "1001" with 0 becomes "10010".
        saveCity("1002", "Oslo", 1);
        saveCity("1001", "Lisbon", 0);
        saveCity("1001", "Lisbon", 1);
        CityInfoDao dao = new CityInfoDao(context);
        assertEquals(0, dao.get("10010").getSourceType());
        assertEquals(1, dao.get("10011").getSourceType());
        // Saving a second city with source type 0 removes the earlier one, while the type-1
        // entries stay.
        saveCity("1004", "Denver", 0);
        assertNull(dao.get("10010"));
        List<CityInfo> cities = dao.getCityList();
        assertEquals(3, cities.size());
        // The expected order puts the type-0 city first, then the others in the order they were
        // saved.
        assertEquals("10040", cities.get(0).getId());
        assertEquals("10021", cities.get(1).getId());
        assertEquals("10011", cities.get(2).getId());
    }

    @Test
    public void ratedIndicesMapToTheirCategories() {
        // The labels below come from whatever weather data is loaded for these coordinates.
        MainActivity activity = startAt(1.3, 103.8);
        waitForWeather(activity);
        View window = activity.getWindow().getDecorView();
        assertEquals("Singapore", text(window, R.id.tv_home_location_address));
        assertEquals("Not suitable", text(window, R.id.tv_hour_tab_outdoor_activity_index));
        assertEquals("Fair", text(window, R.id.tv_hour_tab_shopping_index));
        assertEquals("Low", text(window, R.id.tv_hour_tab_common_cold_index));
        assertEquals("High", text(window, R.id.tv_hour_tab_mosquito_activity_index));
    }

    /**
     * Parses the signed hour from the zone prefix, such as "+07" to 7, so Rise is written as local
     * text in the same zone as the epoch values.
     */
    private static Daily.Sun sun(long rise, long set, String zone) {
        int offset = Integer.parseInt(zone.substring(0, 3));
        String json = "{\"EpochRise\":" + rise + ",\"EpochSet\":" + set + ",\"Rise\":\""
                + local(rise, offset, "yyyy-MM-dd'T'HH:mm:ss") + zone + "\"}";
        return new Gson().fromJson(json, Daily.Sun.class);
    }

    private static String local(long epochSeconds, int offset, String pattern) {
        // The root locale keeps digits and separators unlocalised, so the strings match what the
        // parser expects.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset)));
        return format.format(new Date(epochSeconds * 1000));
    }

    /**
     * Writes a single-entry archive with three bytes, which is enough to test entry naming and
     * placement.
     */
    private static File zip(File folder, String name, String entry) throws Exception {
        File file = new File(folder, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        return file;
    }
}
