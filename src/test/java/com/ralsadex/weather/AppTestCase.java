package com.ralsadex.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.weather.data.bizz.api.APIWrapper;
import com.ralsadex.weather.data.database.DatabaseHelper;
import com.ralsadex.weather.data.database.dao.CityInfoDao;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.ui.activity.MainActivity;
import com.ralsadex.weather.utils.NotificationUtil;
import com.ralsadex.weather.utils.TemperatureUtil;

import butterknife.internal.DebouncingOnClickListener;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import weatherservice.WeatherService;

/**
 * Runs the app against the weather service stand-in on loopback, with the location permission
 * granted and the device's location provider played by Robolectric's location manager.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    /** Lisbon in the stand-in's data set. */
    protected static final double LISBON_LATITUDE = 38.70;
    protected static final double LISBON_LONGITUDE = -9.10;

    protected WeatherService service;
    private HttpServer editor;
    protected Context context;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        ShadowChoreographer.setPaused(false);
        context = RuntimeEnvironment.getApplication();
        service = new WeatherService();
        String url = service.start();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APIWrapper.KEY_SERVICE_URL, url).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopApp() throws Exception {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        service.stop();
        if (editor != null) {
            editor.stop(0);
        }
        DatabaseHelper.getHelper(context).close();
        clearStatic(DatabaseHelper.class, "sInstance", null);
        clearStatic(TemperatureUtil.class, "temperatureType", -1);
        clearStatic(NotificationUtil.class, "sInstance", null);
        clearStatic(DebouncingOnClickListener.class, "enabled", true);
        Field subjects = RxBusHelper.class.getDeclaredField("mSubjects");
        subjects.setAccessible(true);
        ((Map<?, ?>) subjects.get(RxBusHelper.get())).clear();
    }

    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Puts a server between the app and the stand-in. It hands every request on, and passes each
     * reply to a path that starts with the given one through the edit.
     */
    protected void editReplies(String path, UnaryOperator<JsonObject> edit) throws IOException {
        String standIn = APIWrapper.getServiceUrl();
        editor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        editor.createContext("/api/", exchange -> {
            String request = exchange.getRequestURI().toString().substring("/api/".length());
            if (request.startsWith(path)) {
                String reply;
                try (InputStream in = new URL(standIn + request).openStream()) {
                    reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                byte[] body = edit.apply(JsonParser.parseString(reply).getAsJsonObject()).toString()
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.getResponseHeaders().set("Location", standIn + request);
                exchange.sendResponseHeaders(307, -1);
            }
            exchange.close();
        });
        editor.start();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APIWrapper.KEY_SERVICE_URL,
                "http://127.0.0.1:" + editor.getAddress().getPort() + "/api/").commit();
    }

    /** Saves a city as the app does: its id is its key followed by its source type. */
    protected void saveCity(String key, String name, int sourceType) {
        CityInfo city = new CityInfo();
        city.setLocationId(key);
        city.setCityName(name);
        city.setSourceType(sourceType);
        new CityInfoDao(context).add(city);
    }

    protected <T extends Activity> ActivityController<T> launch(ActivityController<T> controller) {
        controllers.add(controller);
        controller.setup();
        if (ShadowChoreographer.isPaused()) {
            advance(20);
        }
        controller.windowFocusChanged(true);
        return controller;
    }

    /**
     * Starts the app as its launcher does, lets the splash go and answers the location request with
     * a fix at the given place.
     */
    protected MainActivity startAt(double latitude, double longitude) {
        return controllerAt(latitude, longitude).get();
    }

    protected ActivityController<MainActivity> controllerAt(double latitude, double longitude) {
        ActivityController<MainActivity> controller = launch(Robolectric.buildActivity(MainActivity.class));
        advance(100);
        deliverFix(latitude, longitude);
        return controller;
    }

    /** Waits until the home page shows a current temperature. */
    protected static void waitForWeather(Activity activity) {
        View window = activity.getWindow().getDecorView();
        waitFor(() -> text(window, R.id.tv_home_current_temperature).matches("-?\\d+°")
                && text(window, R.id.tv_hour_tab_outdoor_activity_index).length() > 0);
    }

    /** Opens the city drawer with the title's right button and returns its list. */
    protected static RecyclerView openDrawer(Activity activity) {
        activity.findViewById(R.id.btn_main_right).performClick();
        settle(activity);
        return find(activity, R.id.rv_city);
    }

    protected void deliverFix(double latitude, double longitude) {
        ShadowLocationManager locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        waitFor(() -> !locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);
    }

    /**
     * Runs the main looper's due tasks and waits for the app's requests until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            advance(10);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets animations that move views as they are drawn (the drawer, the pager) run to their end,
     * drawing the window as the screen would.
     */
    protected static void settle(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 5; i++) {
            advance(300);
            window.draw(new Canvas(bitmap));
        }
        advance(300);
    }

    /**
     * Moves the main looper's clock on, running what falls due. Time passes by a millisecond for
     * each task run, as it would on a device, so a task that posts itself again makes progress.
     */
    protected static void advance(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            if (next <= SystemClock.uptimeMillis()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            looper.runOneTask();
        }
        long now = SystemClock.uptimeMillis();
        if (now < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
        }
    }

    protected static <T extends View> T find(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
