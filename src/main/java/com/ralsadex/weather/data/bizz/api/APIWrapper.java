/*
 * Builds the weather service's request URLs, fetches them over HTTP and parses the JSON replies
 * with Gson into BaseResponse wrappers of the model types. Each public method adds its path to the
 * configured service address and hands it, with a Gson Type, to request. request tells the
 * listener onStart at once, then fetches and parses on an IO thread. It delivers onSuccess, then
 * onFailure or onFinish on the main thread, bound to the given lifecycle provider.
 */
package com.ralsadex.weather.data.bizz.api;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.mvp.BaseLifecycleProvider;
import com.ralsadex.net.OnNetRequestListener;
import com.ralsadex.weather.BaseApplication;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.logic.model.GpsPoint;
import com.ralsadex.weather.logic.model.weather.CityWeather;
import com.ralsadex.weather.logic.model.weather.Indices;
import com.ralsadex.weather.logic.model.weather.WeatherInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The weather service's requests. Each runs off the main thread, reports to its listener on the
 * main thread and ends when its lifecycle provider is destroyed. The service's address is the
 * "service_url" setting, read at each request.
 */
public class APIWrapper {
    /**
     * Preference key that getServiceUrl reads, so storing a new value under it sends later
     * requests to another address without rebuilding anything.
     */
    public static final String KEY_SERVICE_URL = "service_url";
    private static final String DEFAULT_SERVICE_URL = "http://weather.example/api/";
    /**
     * Milliseconds, applied to both the connect and the read timeout of each request.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Returns a new instance on each call. The wrapper has no fields, so instances are
     * interchangeable.
     */
    public static APIWrapper build() {
        return new APIWrapper();
    }

    /**
     * Reads the shared preferences at every call and falls back to the built-in address when the
     * key is unset. The stored value must end with "/", because paths are appended to it directly.
     */
    public static String getServiceUrl() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext())
                .getString(KEY_SERVICE_URL, DEFAULT_SERVICE_URL);
    }

    public void getCityInfo(GpsPoint point, OnNetRequestListener<BaseResponse<CityInfo>> listener,
                            BaseLifecycleProvider provider) {
        // Coordinates are appended as they print, for example latitude 39.9 and longitude 116.4
        // give "locations/geoposition?q=39.9,116.4".
        request("locations/geoposition?q=" + point.latitude + "," + point.longitude,
                new TypeToken<BaseResponse<CityInfo>>() {}.getType(), listener, provider);
    }

    public void getCityList(String keyword, OnNetRequestListener<BaseResponse<List<CityInfo>>> listener,
                            BaseLifecycleProvider provider) {
        // The keyword is URL-encoded, so "New York" becomes "New+York" in the query.
        request("locations/search?q=" + encode(keyword),
                new TypeToken<BaseResponse<List<CityInfo>>>() {}.getType(), listener, provider);
    }

    public void getWeatherInfo(String locationKey, OnNetRequestListener<BaseResponse<WeatherInfo>> listener,
                               BaseLifecycleProvider provider) {
        // The key is encoded too, so a key holding "/" or "?" stays one path segment.
        request("weather/" + encode(locationKey),
                new TypeToken<BaseResponse<WeatherInfo>>() {}.getType(), listener, provider);
    }

    public void getIndices(String locationKey, OnNetRequestListener<BaseResponse<List<Indices>>> listener,
                           BaseLifecycleProvider provider) {
        request("indices/" + encode(locationKey),
                new TypeToken<BaseResponse<List<Indices>>>() {}.getType(), listener, provider);
    }

    /**
     * The current weather of several cities, their keys joined by ",".
     */
    public void getCityWeather(String locationKeys, OnNetRequestListener<BaseResponse<List<CityWeather>>> listener,
                               BaseLifecycleProvider provider) {
        // Encoding turns each separating comma into "%2C", so "a,b" is sent as "keys=a%2Cb".
        request("weather/current?keys=" + encode(locationKeys),
                new TypeToken<BaseResponse<List<CityWeather>>>() {}.getType(), listener, provider);
    }

    /**
     * Shared by every request method: type must describe T, since Gson cannot recover the erased
     * generic type from the listener alone.
     */
    private <T> void request(final String path, final Type type, final OnNetRequestListener<T> listener,
                             BaseLifecycleProvider provider) {
        // Called synchronously on the caller's thread, before any work is scheduled, so a loading
        // state can show immediately.
        listener.onStart();
        Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Runs on the IO scheduler. The service address is read here, at the moment of
                // fetching. A network, HTTP-status or JSON failure throws and reaches onError.
                return new Gson().fromJson(get(getServiceUrl() + path), type);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindDestoryEvent())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T data) {
                        // Called on the main thread with the parsed reply, before onCompleted.
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onFailure comes before onFinish, so a run that fails ends with onFinish
                        // just as a successful one does.
                        listener.onFailure(e);
                        listener.onFinish();
                    }

                    @Override
                    public void onCompleted() {
                        listener.onFinish();
                    }
                });
    }

    /**
     * Returns the whole body of a 200 response decoded as UTF-8. Any other status throws an
     * IOException naming the code and URL.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // getResponseCode sends the request, so this check is what triggers the network call.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies the body in 8 KB chunks until end of stream, so a body of any length is read
            // whole.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
