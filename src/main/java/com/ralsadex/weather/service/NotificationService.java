/*
 * Keeps a status-bar notification showing the weather of one city and refreshes it once per hour.
 * onStartCommand takes the city id from the "notification_city_id" extra, loads that city from
 * CityInfoDao and shows its cached weather JSON right away. A self-reposting Handler runnable then
 * fetches fresh weather, widens the day's max/min to include the current temperature, writes the
 * result back to the database and redraws the notification. onDestroy emits the destroy event that
 * bindDestoryEvent listens for, which ends requests tied to this service, and stops the hourly
 * runnable.
 */
package com.ralsadex.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mvp.BaseLifecycleProvider;
import com.ralsadex.net.OnNetRequestListener;
import com.ralsadex.weather.BaseApplication;
import com.ralsadex.weather.data.bizz.api.APIWrapper;
import com.ralsadex.weather.data.bizz.api.BaseResponse;
import com.ralsadex.weather.data.database.dao.CityInfoDao;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.logic.model.weather.Daily;
import com.ralsadex.weather.logic.model.weather.WeatherInfo;
import com.ralsadex.weather.utils.NotificationUtil;
import com.ralsadex.weather.utils.TimeUtil;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import java.util.Locale;

import rx.subjects.BehaviorSubject;

public class NotificationService extends Service implements BaseLifecycleProvider {
    /**
     * A BehaviorSubject replays its latest value to new subscribers; the only value it ever
     * receives is DESTROY, in onDestroy.
     */
    private final BehaviorSubject<String> lifecycleSubject = BehaviorSubject.create();
    private String DESTROY = "destroy";
    private CityInfo mCurrentCityInfo;
    /**
     * Set on each start command. While it is null or empty, the hourly run skips the network fetch
     * but keeps rescheduling itself.
     */
    private String mNotificationCityId;
    /**
     * Created during field initialisation, so it runs posted tasks on the thread that constructs
     * the service.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                //每小时执行一次 run 方法
                if (!TextUtils.isEmpty(mNotificationCityId)) {
                    if (mCurrentCityInfo != null) {
                        getWeatherData(mCurrentCityInfo.getLocationId());
                    }
                }
                // Each run queues the next one, so the chain continues until onDestroy removes
                // mRunnable.
                mHandler.postDelayed(this, TimeUtil.TIME_HOUR);
            }
        };
        // The first fetch happens one TIME_HOUR after creation, not immediately; the first display
        // comes from the cached data read in onStartCommand.
        mHandler.postDelayed(mRunnable, TimeUtil.TIME_HOUR); //第一次执行
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // A start intent without the extra sets the id to null, which stops later hourly
            // fetches.
            mNotificationCityId = intent.getStringExtra("notification_city_id");
            if (!TextUtils.isEmpty(mNotificationCityId)) {
                mCurrentCityInfo = new CityInfoDao(this).get(mNotificationCityId);
                // Gson returns null for a null or empty JSON string, and updateWidgetWeather then
                // shows the dash placeholder notification.
                WeatherInfo weatherInfo = new Gson().fromJson(mCurrentCityInfo.getWeatherData(), WeatherInfo.class);
                updateWidgetWeather(weatherInfo);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emitting DESTROY completes every stream built with bindDestoryEvent, so pending weather
        // requests stop delivering callbacks.
        lifecycleSubject.onNext(DESTROY);
        mHandler.removeCallbacks(mRunnable);
        mCurrentCityInfo = null;
    }


    @Override
    public <T> LifecycleTransformer<T> bindDestoryEvent() {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, DESTROY);
    }

    private void updateWidgetWeather(WeatherInfo weatherInfo) {
        if (null != weatherInfo) {
            // Builds the day's range text, for example max "25" and min "18" give "25°/18°".
            // getDailyList is never empty, so get(0) is always present.
            String temp = weatherInfo.getDailyList().get(0).getMaximum() + "\u00B0/" + weatherInfo.getDailyList().get(0).getMinimum() +
                    "\u00B0";
            NotificationUtil.getInstance(NotificationService.this)
                    .showServiceNotification(NotificationService.this, mNotificationCityId, mCurrentCityInfo.getCityName(),
                            temp, weatherInfo.getCurrentWeather().getWeatherText(), weatherInfo.getCurrentWeather().getTemperature() + "\u00B0",
                            weatherInfo.getCurrentWeather().getWeatherType());
        } else {
            // Placeholder notification with an empty city id, dash text and weather type 0.
            NotificationUtil.getInstance(NotificationService.this)
                    .showServiceNotification(NotificationService.this, "", "_ _", "_ _", "_",
                            "_", 0);
        }
    }

    private void getWeatherData(String locationIdKey) {
        APIWrapper.build().getWeatherInfo(locationIdKey, new OnNetRequestListener<BaseResponse<WeatherInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseResponse<WeatherInfo> data) {
                // The response may arrive after onDestroy has cleared the city, or carry no
                // weather. It is dropped then.
                if (null != mCurrentCityInfo && null != data.getData()) {
                    WeatherInfo weatherInfo = data.getData();
                    try {
                        // The raw values are parsed as integers. A non-numeric value throws
                        // NumberFormatException, which is caught and leaves the day unchanged.
                        // Example: current 27, max 25, min 18 sets max to "27"; current 15 sets
                        // min to "15"; current 20 changes nothing.
                        int currentTemperature = Integer.valueOf(weatherInfo.getCurrentWeather().getOriginTemperature());
                        int max = Integer.valueOf(weatherInfo.getDailyList().get(0).getOriginMaximum());
                        int min = Integer.valueOf(weatherInfo.getDailyList().get(0).getOriginMinimum());
                        if (currentTemperature > max) {
                            weatherInfo.getDailyList().get(0).setMaximum(String.valueOf(currentTemperature));
                        } else if (currentTemperature < min) {
                            weatherInfo.getDailyList().get(0).setMinimum(String.valueOf(currentTemperature));
                        }
                    } catch (Exception e) {

                    }

                    // The adjusted weather is serialized back, so the stored JSON carries the
                    // widened range that the next onStartCommand will read.
                    mCurrentCityInfo.setWeatherData(new Gson().toJson(weatherInfo));
                    mCurrentCityInfo.setLanguage(Locale.getDefault().getLanguage());
                    mCurrentCityInfo.setRefreshTime(System.currentTimeMillis());
                    if (weatherInfo.getDailyList() != null) {
                        // The time zone offset comes from the sun data of the first daily entry.
                        mCurrentCityInfo.setTimeZone(weatherInfo.getDailyList().get(0).getSun().getTimezoneOffset());
                    }
                    // Uses the application context for the DAO because this callback can run after
                    // the service context is gone.
                    new CityInfoDao(BaseApplication.getContext()).update(mCurrentCityInfo);
                    updateWidgetWeather(weatherInfo);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onFinish() {
            }
        }, NotificationService.this);
    }
}
