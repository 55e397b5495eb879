/*
 * Runs the main screen under Robolectric at Lisbon's position and checks the weather scene from
 * end to end. It checks that the scene is downloaded, verified against the service's MD5, unzipped
 * and shown in the variant for the local time of day. It checks that a good copy is reused while a
 * damaged or outdated one is fetched again. It also checks how the scene reacts when the screen
 * goes to the background and when a city's weather has no scene. A scene counts as shown once the
 * background container and the moving-parts frame each hold two views, which the tests wait for
 * through waitForScene.
 */
package com.ralsadex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.weather.data.database.dao.AnimationInfoDao;
import com.ralsadex.weather.logic.model.AnimationInfo;
import com.ralsadex.weather.ui.activity.MainActivity;
import com.ralsadex.weather.utils.MD5Util;
import com.ralsadex.weather.utils.download.DownloadThreadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class WeatherSceneTest extends AppTestCase {

    /**
     * Frames come only as the clock moves, so the scene's endless animations can't run the clock
     * on while a screen starts.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void theSceneIsDownloadedCheckedAndShownInItsDayOrNightVariant() {
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        waitForScene(activity);
        // Lisbon's UTC offset is 0 in the service data, and the service uses the same local
        // sunrise and sunset minutes for every city, so a GMT clock tells which variant is served;
        // at 14:05, for example, minute is 845, which lies between 390 and 1080, so day is true.
        Calendar lisbon = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
        int minute = lisbon.get(Calendar.HOUR_OF_DAY) * 60 + lisbon.get(Calendar.MINUTE);
        boolean day = minute >= WeatherService.SUNRISE_MINUTE && minute <= WeatherService.SUNSET_MINUTE;
        // The day background of scene 1 is one solid fill of the sky colour and the night one is
        // dark blue, so the centre pixel alone tells the two apart.
        assertEquals(day ? 0xFF4FC3F7 : 0xFF0D1B3D, centre((ImageView) background(activity).getChildAt(0)));
        assertEquals(2, ((ViewGroup) find(activity, R.id.rl_main_frame_anim)).getChildCount());

        // 1 is Lisbon's weather icon, so this is the stored record of the scene just shown.
        AnimationInfo info = new AnimationInfoDao(context).get(1);
        assertEquals(service.sceneMd5(1), info.getFile_md5());
        // Hashing the zip on disk, not only the stored field, proves that the whole file arrived
        // intact.
        assertEquals(service.sceneMd5(1), MD5Util.getFileMD5(new File(info.getFile_zip())));
        assertTrue(new File(info.getFile_path(), "config.json").isFile());
        assertTrue(new DownloadThreadHelper(context).getEveryThreadDownloadLength(info.getAnimation_url()).isEmpty());
    }

    @Test
    public void aValidCopyIsKeptAndATamperedOrChangedSceneIsDownloadedAgain() throws Exception {
        ActivityController<MainActivity> first = sceneAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        File zip = new File(new AnimationInfoDao(context).get(1).getFile_zip());
        // The odd modification time marks this copy; if the next start wrote the zip again, the
        // time would no longer be 1000000.
        assertTrue(zip.setLastModified(1000000L));
        first.pause().stop().destroy();

        ActivityController<MainActivity> kept = sceneAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        assertEquals(1000000L, zip.lastModified());
        kept.pause().stop().destroy();

        // Removing the unpacked config and the stored path forces the next start to unpack again,
        // and the bytes written below no longer match the stored MD5, so the zip has to be fetched
        // again rather than reused.
        AnimationInfo info = new AnimationInfoDao(context).get(1);
        new File(info.getFile_path(), "config.json").delete();
        info.setFile_path(null);
        new AnimationInfoDao(context).update(info);
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write("not the scene".getBytes("UTF-8"));
        }
        ActivityController<MainActivity> tampered = sceneAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        assertEquals(service.sceneMd5(1), MD5Util.getFileMD5(zip));
        tampered.pause().stop().destroy();

        // Every scene gets a new revision and so a new MD5, which makes the copy on disk outdated
        // although it is intact.
        service.renewScenes();
        ActivityController<MainActivity> changed = controllerAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        // The test waits for the new file first so that waitForScene can't pass on the old scene
        // alone.
        waitFor(() -> service.sceneMd5(1).equals(MD5Util.getFileMD5(zip)));
        waitForScene(changed.get());
        assertEquals(service.sceneMd5(1), new AnimationInfoDao(context).get(1).getFile_md5());
    }

    @Test
    public void movingPartsStopInTheBackgroundAndAWeatherWithoutSceneClearsItUntilItsSceneIsBack() {
        // Oslo's weather icon, 22, is not among the icons with a scene, so choosing Oslo must
        // clear the scene.
        saveCity("1002", "Oslo", 1);
        ActivityController<MainActivity> controller = sceneAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        MainActivity activity = controller.get();
        ViewGroup moving = find(activity, R.id.rl_main_frame_anim);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The screen is made non-interactive before pausing; the 100 ms advance lets pending work
        // run, after which only the moving parts are gone and the background keeps its two views.
        shadowOf(power).setIsInteractive(false);
        controller.pause().stop();
        advance(100);
        assertEquals(0, moving.getChildCount());
        assertEquals(2, background(activity).getChildCount());

        shadowOf(power).setIsInteractive(true);
        controller.restart().start().resume().windowFocusChanged(true);
        waitFor(() -> moving.getChildCount() == 2);

        RecyclerView cities = openDrawer(activity);
        waitFor(() -> cities.getChildCount() == 3);
        cities.getChildAt(1).performClick();
        // Oslo's -3.2 °C shows as "-3°", which proves its weather has loaded before the empty
        // containers are checked.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tv_home_current_temperature).equals("-3°"));
        advance(100);
        assertEquals(0, background(activity).getChildCount());
        assertEquals(0, moving.getChildCount());

        // The list reference from the first opening is reused; only the drawer has to be opened
        // again for the click.
        openDrawer(activity);
        cities.getChildAt(0).performClick();
        waitForScene(activity);
    }

    private ActivityController<MainActivity> sceneAt(double latitude, double longitude) {
        ActivityController<MainActivity> controller = controllerAt(latitude, longitude);
        waitForScene(controller.get());
        return controller;
    }

    /**
     * Both counts must hold together, because in the background the moving frame empties while the
     * background container keeps its views.
     */
    private static void waitForScene(MainActivity activity) {
        waitFor(() -> background(activity).getChildCount() == 2
                && ((ViewGroup) find(activity, R.id.rl_main_frame_anim)).getChildCount() == 2);
    }

    private static ViewGroup background(MainActivity activity) {
        return find(activity, R.id.fl_bg_container);
    }

    /**
     * The drawable must be a BitmapDrawable or the cast fails; the pixel read is the bitmap's
     * middle, which is (45, 80) for a 90 by 160 image like the ones the service draws.
     */
    private static int centre(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
