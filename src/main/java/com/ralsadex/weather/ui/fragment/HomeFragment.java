/*
 * Runs the home weather screen: it settles on a current city, shows its weather and keeps it
 * fresh. A city comes from the device location, the event bus or the id saved in preferences. For
 * that city it fetches weather and then the rated indices, stores both as JSON in the city's
 * database row, and sends each part out on the event bus while also updating the view delegate.
 * The main path is initView, then locating or loadCity, then getCityData, changeCity,
 * getWeatherData and getIndices. mCurrentCityInfo and mCurrentWeatherInfo are shared by every
 * step. A clock that ticks each minute shows the city's local time and fetches again once the data
 * are an hour old, and each weather update also refreshes a downloaded background animation for
 * the weather type.
 */
package com.ralsadex.weather.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.ralsadex.mvp.presenter.FragmentPresenter;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.mvp.utils.ToastUtils;
import com.ralsadex.net.NetUtil;
import com.ralsadex.net.OnNetRequestListener;
import com.ralsadex.weather.BaseApplication;
import com.ralsadex.weather.R;
import com.ralsadex.weather.data.bizz.api.APIWrapper;
import com.ralsadex.weather.data.bizz.api.BaseResponse;
import com.ralsadex.weather.data.database.dao.AnimationInfoDao;
import com.ralsadex.weather.data.database.dao.CityInfoDao;
import com.ralsadex.weather.delegate.HomeFragmentDelegate;
import com.ralsadex.weather.logic.model.AnimRefreshInfo;
import com.ralsadex.weather.logic.model.AnimationInfo;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.logic.model.CusLocationListener;
import com.ralsadex.weather.logic.model.GpsPoint;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.logic.model.weather.Current;
import com.ralsadex.weather.logic.model.weather.Indices;
import com.ralsadex.weather.logic.model.weather.WeatherInfo;
import com.ralsadex.weather.service.NotificationService;
import com.ralsadex.weather.ui.activity.CityAddActivity;
import com.ralsadex.weather.utils.LocationUtil;
import com.ralsadex.weather.utils.MD5Util;
import com.ralsadex.weather.utils.SharePreferenceUtil;
import com.ralsadex.weather.utils.TimeUtil;
import com.ralsadex.weather.utils.ZipUtil;
import com.ralsadex.weather.utils.download.DownloadProgressListener;
import com.ralsadex.weather.utils.download.FileDownloader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.functions.Action1;

/**
 * View work goes through the HomeFragmentDelegate from getViewDelegate(). Callbacks that come from
 * location, network or timers check it for null before they touch the view.
 */
public class HomeFragment extends FragmentPresenter<HomeFragmentDelegate> {
    private final String TAG = "HomeFragment";

    /**
     * The city that every fetch, save and display acts on. Null means no city is chosen, and then
     * pull-to-refresh falls back to locating the device.
     */
    private CityInfo mCurrentCityInfo;
    /**
     * The weather last shown. getWeatherData and getIndices change it in place and then serialize
     * it back into mCurrentCityInfo's weather data.
     */
    private WeatherInfo mCurrentWeatherInfo;
    Runnable mRunnable;
    /**
     * Set once weather has been shown, either from the cache or from the network. onResume
     * restarts the clock only when it is set.
     */
    boolean mHasWeatherData = false;
    /**
     * Set by a fresh network fetch. It is read and cleared by the next refresh-finished event, so
     * the delegate animates only the first finish after new data.
     */
    boolean mIsNeedAnimation = false;
    /**
     * Keeps pull-to-refresh from starting a second location request while one is running. The
     * location listener clears it when a result arrives.
     */
    boolean mIsLocating = false;
    /**
     * City id that the status bar notification shows. An empty value lets refreshNotification
     * adopt the current city.
     */
    private String mNotificationCityID = "";

    /**
     * Handles returned by registration in onCreate, kept so that onDestroy can unregister exactly
     * these subscriptions.
     */
    private Observable<CityInfo> mAddCityObservable;
    private Observable<String> mDeleteCityObservable;
    private Observable<Boolean> mRefreshObservable;
    private Observable<String> mRefreshNotificationObservable;
    private Observable<String> mChangeToNotificationCityObservable;

    /**
     * Handles the result of a location request. A point is resolved to a city. A null point ends
     * the refresh and falls back to the stored city, or opens the add-city screen when none is
     * stored.
     */
    private CusLocationListener mLocationListener = new CusLocationListener() {
        @Override
        public void onLocationChanged(GpsPoint location) {
            mIsLocating = false;
            if (getViewDelegate() == null) {
                return;
            }
            if (location != null) {
                getCityData(location);
            } else {
                // Posting false on the refresh event ends the pull-to-refresh indicator through
                // mRefreshAction.
                RxBusHelper.get().post(ActionEvent.REFRESH_RESPONSE, false);
                String cityID = SharePreferenceUtil.getCurrentCityID(getActivity());
                if (TextUtils.isEmpty(cityID)) {
                    ToastUtils.showLong(R.string.location_fail_with_network);
                    getActivity().startActivity(new Intent(getActivity(), CityAddActivity.class));
                    // The placeholder name differs from the locating text, so updateCityName also
                    // stops the dotted locating animation.
                    updateCityName("_ _");
                } else {
                    // loadCity can leave mCurrentCityInfo null when the saved id matches no row,
                    // which is why the next line checks it.
                    loadCity();
                    if (mCurrentCityInfo != null) {
                        getWeatherData(mCurrentCityInfo.getLocationId());
                    }
                    ToastUtils.showLong(R.string.location_fail_with_network_have_data);
                }
            }
        }
    };

    /**
     * Handles a city chosen elsewhere. The key compared is the location id followed by the source
     * type, so id "12345" with type 1 gives "123451". changeCity saves the same form of key. The
     * city is switched only when that key differs or when no weather has been shown yet.
     */
    private Action1<CityInfo> mAddCityAction = new Action1<CityInfo>() {
        @Override
        public void call(CityInfo response) {
            String cityID = SharePreferenceUtil.getCurrentCityID(getActivity());
            String id = response.getLocationId() + response.getSourceType();

            if (!cityID.equals(id) || mCurrentWeatherInfo == null) {
                mHasWeatherData = false;
                mCurrentCityInfo = response;

                //Clear background image and other weather related widget
                clearWeatherData();
                // Online, changeCity saves the city and fetches its weather. Offline, the key is
                // saved by hand and loadCity shows the cached weather, but only if it is less than
                // an hour old.
                if (NetUtil.isConnected(getActivity().getApplicationContext())) {
                    changeCity();
                } else {
                    SharePreferenceUtil.saveCurrentCityID(BaseApplication.getContext(), mCurrentCityInfo.getLocationId()+mCurrentCityInfo.getSourceType());
                    loadCity();
                }
            }
        }
    };

    /**
     * Another screen changed the stored cities, so the current city is re-read from preferences.
     * The notification is refreshed with force so the service restarts even when its city is not
     * the current one.
     */
    private Action1<String> mReloadCityAction = new Action1<String>() {
        @Override
        public void call(String response) {
            loadCity();
            refreshNotification(true);
        }
    };

    /**
     * True starts the delegate's refresh indicator and false finishes it. The animation flag is
     * passed on and then cleared, so one fetch animates only one finish.
     */
    private Action1<Boolean> mRefreshAction = new Action1<Boolean>() {
        @Override
        public void call(Boolean response) {
            if (response) {
                getViewDelegate().startRefresh();
            } else {
                getViewDelegate().finishRefresh(mIsNeedAnimation);
                mIsNeedAnimation = false;
            }
        }
    };

    private Action1<String> mRefreshNotificationAction = new Action1<String>() {
        @Override
        public void call(String response) {
            refreshNotification(true);
        }
    };


    /**
     * Pull-to-refresh entry point. With a city it fetches weather again. Without one it starts
     * locating if the device is online and no location request is running. When a request is
     * already running, the indicator is ended later by that request's result path.
     */
    PtrDefaultHandler handler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            RxBusHelper.get().post(ActionEvent.REFRESH_RESPONSE, true);

            if (mCurrentCityInfo != null) {
                getWeatherData(mCurrentCityInfo.getLocationId());
            } else {
                if (NetUtil.isConnected(getActivity().getApplicationContext())) {
                    if (!mIsLocating) {
                        mIsLocating = true;
                        updateCityName(getString(R.string.home_tab_locating));
                        LocationUtil.INSTANCE().location(getActivity(), true, mLocationListener);
                    }
                } else {
                    RxBusHelper.get().post(ActionEvent.REFRESH_RESPONSE, false);
                }
            }
        }
    };

    /**
     * Switches to the city shown in the notification. That id is stored both as the notification
     * city and as the current city, and the city's weather is fetched again.
     */
    private Action1<String> mChangeToNotificationCityAction = new Action1<String>() {
        @Override
        public void call(String response) {
            mNotificationCityID = response;
            SharePreferenceUtil.saveCurrentCityID(BaseApplication.getContext(),  mNotificationCityID);
            loadCity();
            if (mCurrentCityInfo != null) {
                getWeatherData(mCurrentCityInfo.getLocationId());
            }
        }
    };

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected Class<HomeFragmentDelegate> getDelegateClass() {
        return HomeFragmentDelegate.class;
    }

    /**
     * Registers the five bus subscriptions before the view exists. Each action later calls
     * getViewDelegate, and onDestroy removes them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAddCityObservable = RxBusHelper.get().register(ActionEvent.CHANGECITY_RESPONSE, CityInfo.class, mAddCityAction);
        mDeleteCityObservable = RxBusHelper.get().register(ActionEvent.RELOADCITY_RESPONSE, String.class, mReloadCityAction);
        mRefreshObservable = RxBusHelper.get().register(ActionEvent.REFRESH_RESPONSE, Boolean.class, mRefreshAction);
        mRefreshNotificationObservable = RxBusHelper.get().register(ActionEvent.REFRESH_NOTIFICATION_RESPONSE, String.class, mRefreshNotificationAction);
        mChangeToNotificationCityObservable = RxBusHelper.get().register(ActionEvent.CHANGE_TO_NOTIFICATION_CITY_RESPONSE, String.class, mChangeToNotificationCityAction);
    }

    /**
     * Attaches the refresh handler and writes a default city id to preferences. Then, 50 ms later
     * on the window's decor view, it clears the weather UI and either locates the device or loads
     * the stored city. That delayed block checks the delegate again because it runs after initView
     * has returned.
     */
    @Override
    protected void initView() {
        super.initView();
        getViewDelegate().initRefreshLayout(handler);
        setDafaultCity();

        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getViewDelegate() != null) {
                    clearWeatherData();
                    if (NetUtil.isConnected(getActivity().getApplicationContext())) {
                        // Marked before the request starts so that pull-to-refresh does not start
                        // a second one meanwhile.
                        mIsLocating = true;
                        if (mCurrentCityInfo == null) {
                            updateCityName(getString(R.string.home_tab_locating));
                        }
                        LocationUtil.INSTANCE().location(getActivity(), true, mLocationListener);
                    } else {
                        loadCity();
                        // Both branches show the same toast. Only when no stored city loaded is
                        // the placeholder name shown as well.
                        if (mCurrentCityInfo == null) {
                            ToastUtils.showLong(R.string.location_fail_without_network);
                            updateCityName("_ _");
                        } else {
                            ToastUtils.showLong(R.string.location_fail_without_network);
                        }
                    }
                }
            }
        }, 50);
    }

    /**
     * The minute clock runs only while the fragment is resumed. onResume starts it again and
     * redraws the "updated" text, because time passed while the fragment was paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHasWeatherData && mCurrentCityInfo != null) {
            startTimer();
        }

        if (mCurrentCityInfo!=null && mCurrentCityInfo.getRefreshTime() != 0) {
            updateRefreshTime(mCurrentCityInfo.getRefreshTime());
        }
    }

    /**
     * Unregisters each subscription with the handle from onCreate, then stops the locating
     * animation and the delegate's reveal before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        RxBusHelper.get().unregister(ActionEvent.CHANGECITY_RESPONSE, mAddCityObservable);
        RxBusHelper.get().unregister(ActionEvent.RELOADCITY_RESPONSE, mDeleteCityObservable);
        RxBusHelper.get().unregister(ActionEvent.REFRESH_RESPONSE, mRefreshObservable);
        RxBusHelper.get().unregister(ActionEvent.REFRESH_NOTIFICATION_RESPONSE, mRefreshNotificationObservable);
        RxBusHelper.get().unregister(ActionEvent.CHANGE_TO_NOTIFICATION_CITY_RESPONSE, mChangeToNotificationCityObservable);
        stopLocatingAnim();
        if (getViewDelegate() != null) {
            getViewDelegate().cancelReveal();
        }
        super.onDestroy();
    }

    /**
     * Reads the current id from preferences and loads that row. Cached weather is shown only if it
     * was refreshed within TimeUtil.TIME_HOUR: refreshed 40 minutes ago, it is shown and the clock
     * starts; 2 hours ago, only the name and icon change. An empty id clears the city and resets
     * the city UI.
     */
    private void loadCity() {
        String cityID = SharePreferenceUtil.getCurrentCityID(getActivity());
        if (!TextUtils.isEmpty(cityID)) {
            mCurrentCityInfo = new CityInfoDao(getActivity()).get(cityID);

            if (mCurrentCityInfo != null) {
                WeatherInfo weatherInfo = new Gson().fromJson(mCurrentCityInfo.getWeatherData(), WeatherInfo.class);
                if (weatherInfo != null && (System.currentTimeMillis() - mCurrentCityInfo.getRefreshTime()) <= TimeUtil.TIME_HOUR) {
                    mCurrentWeatherInfo = weatherInfo;
                    updateWeather(weatherInfo);

                    if (mCurrentWeatherInfo != null) {
                        startTimer();
                        mHasWeatherData = true;
                    }
                }

                updateCityName(mCurrentCityInfo.getCityName());
                // Source type 0 marks a located city, as getCityData sets it. Only such a city
                // shows the location icon.
                if (mCurrentCityInfo.getSourceType() == 0) {
                    getViewDelegate().showLocationIcon(View.VISIBLE);
                } else {
                    getViewDelegate().showLocationIcon(View.INVISIBLE);
                }
            }
        } else {
            mCurrentCityInfo = null;
            clearWeatherData();
            getViewDelegate().resetCityUI();
        }
    }

    /**
     * Asks the API which city is at the point. On success the city is marked as located, and the
     * localized admin-area name and canonical location key become its name and id when the name is
     * non-empty. changeCity then takes over.
     */
    private void getCityData(GpsPoint point) {
        APIWrapper.build().getCityInfo(point, new OnNetRequestListener<BaseResponse<CityInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(BaseResponse<CityInfo> data) {
                CityInfo cityInfo = data.getData();
                if (cityInfo != null) {
                    mCurrentCityInfo = cityInfo;
                    // Type 0 makes the saved key end in "0" and turns the location icon on.
                    mCurrentCityInfo.setSourceType(0);
                    String cityName = mCurrentCityInfo.getSupplementalAdminAreas().getLocalizedName();
                    String locationId = mCurrentCityInfo.getDetails().getCanonicalLocationKey();
                    if (!TextUtils.isEmpty(cityName)) {
                        mCurrentCityInfo.setCityName(cityName);
                        mCurrentCityInfo.setLocationId(locationId);
                    }
                    changeCity();
                } else {
                    ToastUtils.showLong(R.string.location_fail_no_city_data);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed lookup ends the refresh indicator and leaves the placeholder name in
                // place of the locating text.
                RxBusHelper.get().post(ActionEvent.REFRESH_RESPONSE, false);
                ToastUtils.showShort(R.string.network_error);
                updateCityName("_ _");
            }
        }, this);
    }

    /**
     * The key is saved before the weather is fetched, so a later loadCity, for instance one
     * triggered offline, resolves this city. The row is added and the city list is told to refresh
     * before the name and icon are updated.
     */
    private void changeCity() {
        if (getViewDelegate() == null) {
            return;
        }
        SharePreferenceUtil.saveCurrentCityID(BaseApplication.getContext(), mCurrentCityInfo.getLocationId()+mCurrentCityInfo.getSourceType());
        new CityInfoDao(BaseApplication.getContext()).add(mCurrentCityInfo);
        RxBusHelper.get().post(ActionEvent.REFRESH_CITYLIST_RESPONSE, null);

        updateCityName(mCurrentCityInfo.getCityName());
        if (mCurrentCityInfo.getSourceType() == 0) {
            getViewDelegate().showLocationIcon(View.VISIBLE);
        } else {
            getViewDelegate().showLocationIcon(View.INVISIBLE);
        }
        getWeatherData(mCurrentCityInfo.getLocationId());
    }

    /**
     * Fetches weather for the location id. A successful reply is adjusted and stored in the city's
     * row, starts the clock, redraws the screen and then triggers the indices fetch.
     */
    private void getWeatherData(final String locationId) {
        APIWrapper.build().getWeatherInfo(locationId, new OnNetRequestListener<BaseResponse<WeatherInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(BaseResponse<WeatherInfo> data) {
                // A reply without weather is a failure, and the weather shown so far stays.
                if (data.getData() == null) {
                    onFailure(null);
                    return;
                }
                mCurrentWeatherInfo = data.getData();
                // Keeps today's range around the current temperature. With current 31 and maximum
                // 29, the maximum becomes "31"; with current 5 and minimum 7, the minimum becomes
                // "5". Values that fail to parse leave the range as received.
                try {
                    int current = Integer.valueOf(mCurrentWeatherInfo.getCurrentWeather().getOriginTemperature());
                    int max = Integer.valueOf(mCurrentWeatherInfo.getDailyList().get(0).getOriginMaximum());
                    int min = Integer.valueOf(mCurrentWeatherInfo.getDailyList().get(0).getOriginMinimum());
                    if (current > max) {
                        mCurrentWeatherInfo.getDailyList().get(0).setMaximum(String.valueOf(current));
                    } else if (current < min) {
                        mCurrentWeatherInfo.getDailyList().get(0).setMinimum(String.valueOf(current));
                    }
                } catch (Exception ex) {
                }

                // The serialized weather is stored in the city so that loadCity can show it
                // without network for up to an hour after the refresh time set below.
                mCurrentCityInfo.setWeatherData(new Gson().toJson(mCurrentWeatherInfo));
                mCurrentCityInfo.setLanguage(Locale.getDefault().getLanguage());
                mCurrentCityInfo.setRefreshTime(System.currentTimeMillis());
                if (mCurrentWeatherInfo.getDailyList() != null) {
                    // The offset comes from today's sun data. refreshCurTime later turns it into a
                    // "GMT" time zone for the city's clock.
                    mCurrentCityInfo.setTimeZone(mCurrentWeatherInfo.getDailyList().get(0).getSun().getTimezoneOffset());
                }

                if (mCurrentWeatherInfo != null) {
                    startTimer();
                    mHasWeatherData = true;
                }

                updateRefreshTime(mCurrentCityInfo.getRefreshTime());

                new CityInfoDao(BaseApplication.getContext()).update(mCurrentCityInfo);
                // Set before updateWeather, whose final refresh-finished post reaches
                // mRefreshAction and makes the delegate animate this finish.
                mIsNeedAnimation = true;
                getViewDelegate().hideWeatherUI();

                updateWeather(mCurrentWeatherInfo);
                // Indices are fetched only after the weather is saved, because their result is
                // written into the same stored JSON.
                getIndices(locationId);
            }

            @Override
            public void onFailure(Throwable t) {
                RxBusHelper.get().post(ActionEvent.REFRESH_RESPONSE, false);
                ToastUtils.showShort(R.string.network_error);
            }
        }, this);
    }

    /**
     * Reduces the reply to at most four indices. The two rated ones get a category label derived
     * from their value, and the other two keep the category sent by the server.
     */
    private void getIndices(String locationId) {
        APIWrapper.build().getIndices(locationId, new OnNetRequestListener<BaseResponse<List<Indices>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(BaseResponse<List<Indices>> data) {

                // Kept in the order outdoor activity (29), shopping (39), common cold (25) and
                // mosquito (17), whatever order they come in.
                List<Indices> realIndicesList = new ArrayList<Indices>(4);
                // ratedNum counts the rated entries placed so far and marks where the cold index
                // goes. With ids arriving as 39, 17, 29, 25, the list grows as [39], [39,17],
                // [29,39,17] and finally [29,39,25,17]. The loop stops after four matches.
                int indicesNum = 0;
                int ratedNum = 0;

                if (data != null && data.getData() != null) {
                    List<Indices> indicesList = data.getData();

                    for (int i = 0; i < indicesList.size() && indicesNum != 4; i++) {
                        if ("29".equals(indicesList.get(i).getId()) || "39".equals(indicesList.get(i).getId())) {
                            /** Rated indices, mapped from their value to a category */
                            Indices indices = new Indices();
                            String category = "";
                            float value = Float.valueOf(indicesList.get(i).getValue());

                            // Values map in bands: 4.5 gives fair and 9.5 gives very suitable, the
                            // same label as 7 to 8.99. Zero, negative values, values above 10 or
                            // values in the gaps between bands, such as 2.995, give no category,
                            // and the entry is added with its category unset.
                            if (value > 0 && value <= 2.99) {
                                category = getString(R.string.indices_not_suitable);
                            } else if (value >= 3 && value <= 4.99) {
                                category = getString(R.string.indices_fair);
                            } else if (value >= 5 && value <= 6.99) {
                                category = getString(R.string.indices_suitable);
                            } else if (value >= 7 && value <= 8.99) {
                                category = getString(R.string.indices_very_suitable);
                            } else if (value >= 9 && value <= 10) {
                                category = getString(R.string.indices_very_suitable);
                            }

                            if (!TextUtils.isEmpty(category)) {
                                indices.setCategory(category);
                            }

                            if ("29".equals(indicesList.get(i).getId())) {
                                realIndicesList.add(0, indices);
                            } else {
                                // 29 always goes to the front. 39 goes at ratedNum, which puts it
                                // after 29 when 29 came first, or at the front otherwise.
                                realIndicesList.add(ratedNum, indices);
                            }

                            ratedNum++;
                            indicesNum++;
                        } else if ("25".equals(indicesList.get(i).getId()) ||
                                "17".equals(indicesList.get(i).getId())) {
                            /** Other two */
                            Indices indices = new Indices();
                            indices.setCategory(indicesList.get(i).getCategory());

                            if ("17".equals(indicesList.get(i).getId())) {
                                realIndicesList.add(indices);
                            } else {
                                // 17 is always appended last. 25 is inserted right after the rated
                                // entries already placed, so it stays before 17.
                                realIndicesList.add(ratedNum, indices);
                            }

                            indicesNum++;
                        }
                    }
                }

                // The new list replaces any earlier indices, even when it is shorter because the
                // reply lacked some ids or had no data.
                mCurrentWeatherInfo.setIndicesList(realIndicesList);

                mCurrentCityInfo.setWeatherData(new Gson().toJson(mCurrentWeatherInfo));
                new CityInfoDao(BaseApplication.getContext()).update(mCurrentCityInfo);
                RxBusHelper.get().post(ActionEvent.INDICES_RESPONSE, mCurrentWeatherInfo.getIndicesList());
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the indices are cleared, so subscribers receive null rather than
                // stale entries.
                mCurrentWeatherInfo.setIndicesList(null);
                RxBusHelper.get().post(ActionEvent.INDICES_RESPONSE, mCurrentWeatherInfo.getIndicesList());
            }
        }, this);
    }

    /**
     * Sends each part of the weather on the bus for the sub-views and passes the current weather
     * and the daily list to the delegate. It then refreshes the notification and the animation and
     * ends the refresh indicator. clearWeatherData also calls it, with an empty WeatherInfo.
     */
    public void updateWeather(WeatherInfo weatherInfo) {
        //Update currentWeatherUI
        RxBusHelper.get().post(ActionEvent.CURRENT_RESPONSE, weatherInfo.getCurrentWeather());
        RxBusHelper.get().post(ActionEvent.HOURLY_RESPONSE, weatherInfo.getHourList());
        RxBusHelper.get().post(ActionEvent.DAILY_RESPONSE, weatherInfo.getDailyList());
        RxBusHelper.get().post(ActionEvent.INDICES_RESPONSE, weatherInfo.getIndicesList());

        // Update UI widgets
        getViewDelegate().updateWeather(weatherInfo.getCurrentWeather());
        getViewDelegate().updateDailyWeather(weatherInfo.getDailyList());
        getViewDelegate().updateWeatherSpecial(weatherInfo.getDailyList().get(0));

        // Unforced, so the notification is updated only when the notification city is the current
        // city.
        refreshNotification(false);

        // The animation step reads mCurrentCityInfo and mCurrentWeatherInfo, not the weatherInfo
        // argument.
        refreshAnimation();

        RxBusHelper.get().post(ActionEvent.REFRESH_RESPONSE, false);
    }

    /**
     * Only the locating text starts the dotted animation. Any other name stops the animation
     * first, so the animator's text cannot overwrite the name.
     */
    private void updateCityName(String cityName) {
        if (getViewDelegate() == null) {
            return;
        }
        String locating = getString(R.string.home_tab_locating);
        if (cityName.equals(locating)) {
            getViewDelegate().updateCityName(cityName);
            startLocatingAnim();
        } else {
            stopLocatingAnim();
            getViewDelegate().updateCityName(cityName);
        }
    }

    /**
     * Running locating animator, or null when none runs. startLocatingAnim does not create a
     * second one while it is set.
     */
    ValueAnimator mLocatingAnim = null;

    private void startLocatingAnim() {
        if (mLocatingAnim == null) {
            final String locating = getString(R.string.home_tab_locating);
            // Values run from 0 to 400 over 3000 ms and repeat forever. Each band of 100 adds one
            // dot, so a frame value of 250 shows the text with two dots, and the dots cycle from
            // none to three every three seconds.
            mLocatingAnim = ValueAnimator.ofInt(0, 400);
            mLocatingAnim.setDuration(3000);
            mLocatingAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int frameValue = (int) animation.getAnimatedValue();
                    String locationTip = locating;
                    if (frameValue < 100) {
                        locationTip = locating;
                    } else if (frameValue < 200) {
                        locationTip = locating + ".";
                    } else if (frameValue < 300) {
                        locationTip = locating + "..";
                    } else if (frameValue <= 400) {
                        locationTip = locating + "...";
                    }
                    if (getViewDelegate() != null) {
                        getViewDelegate().setLocationTips(locationTip);
                    }
                }
            });
            mLocatingAnim.setRepeatCount(ValueAnimator.INFINITE);
            mLocatingAnim.start();
        }
    }

    /**
     * Cancels the animator and drops it, so the next start builds a fresh one.
     */
    private void stopLocatingAnim() {
        if (mLocatingAnim != null) {
            mLocatingAnim.cancel();
            mLocatingAnim = null;
        }
    }

    // Update refreshTime UI
    public void updateRefreshTime(long refreshTime) {
        // The label text, a space, and the refresh time as formatted by TimeUtil.
        getViewDelegate().updateRefreshTime(getActivity().getString(R.string.home_tab_update_time) + " " + TimeUtil.getRefreshFormatTime(refreshTime));
    }

    /**
     * A Handler built with no arguments posts to the looper of the thread that creates the
     * fragment. The clock's runnable runs there.
     */
    Handler mHandler = new Handler();

    /**
     * Updates the clock at once, then aligns the next tick to the start of the next minute: at
     * 12:00:45 the delay is (60 - 45) * 1000 = 15000 ms, and later ticks come every TIME_MIN. A
     * runnable still pending is removed first, so repeated calls do not stack ticks.
     */
    private void startTimer() {
        refreshCurTime();
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                public void run() {
                    refreshCurTime();
                    mHandler.postDelayed(this, TimeUtil.TIME_MIN);
                }
            };
        } else {
            mHandler.removeCallbacks(mRunnable);
        }

        int second = Calendar.getInstance().get(Calendar.SECOND);
        mHandler.postDelayed(mRunnable, (60 - second) * 1000);
    }

    /**
     * Removes pending ticks but keeps the runnable, so startTimer can reuse it.
     */
    private void stopTimer() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Shows the city's wall-clock time and also acts as the hourly auto-refresh. It stops the
     * clock when no city is set.
     */
    private void refreshCurTime() {

        if (getViewDelegate() == null) {
            return;
        }

        if (mCurrentCityInfo == null) {
            stopTimer();
            return;
        }

        // The calendar reads the fields in the city's offset zone. Copying them into a device-zone
        // calendar makes the formatter below, which uses the device zone, print the city's local
        // time, for example "09:30 25/12" followed by the weekday.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT" + mCurrentCityInfo.getTimeZone()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm dd/M");
        Calendar c2 = Calendar.getInstance();
        c2.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

        String time = dateFormat.format(new Date(c2.getTimeInMillis()));
        time += " " + TimeUtil.getWeekDay(c);
        getViewDelegate().refreshDateAndTime(time);


        if (mCurrentCityInfo != null && mCurrentCityInfo.getRefreshTime() != 0) {
            updateRefreshTime(mCurrentCityInfo.getRefreshTime());

            //Judge whether upDate or not by the refreshTime;
            if ((System.currentTimeMillis() - mCurrentCityInfo.getRefreshTime()) >= TimeUtil.TIME_HOUR) {
                // Each minute tick re-requests weather once the stored refresh time is an hour or
                // more old. A successful reply resets the refresh time and so ends these requests.
                getWeatherData(mCurrentCityInfo.getLocationId());
            }
        }

    }

    /**
     * The notification city follows the current city when none is set or when the current city was
     * located. The service is then started or stopped only if the call is forced or the
     * notification city is the current one. Example: notification city A and added city B current,
     * an unforced call does nothing and a forced call restarts the service for A.
     */
    private void refreshNotification(boolean isForceRefresh) {
        if (mCurrentCityInfo != null) {
            if (TextUtils.isEmpty(mNotificationCityID) || mCurrentCityInfo.getSourceType() ==0) {
                mNotificationCityID = mCurrentCityInfo.getId();
            }

            if (!TextUtils.isEmpty(mNotificationCityID) && (isForceRefresh || mNotificationCityID.equals(mCurrentCityInfo.getId()))) {
                // The "notification_key" preference decides whether the service is started with
                // the city id or stopped.
                boolean isOpenNotification =  SharePreferenceUtil.getPrefBoolean(getActivity(), "notification_key", false);

                //Update status bar notification
                Intent intent = new Intent(getActivity(), NotificationService.class);
                if (isOpenNotification) {
                    intent.putExtra("notification_city_id", mNotificationCityID);
                    getActivity().startService(intent);
                } else {
                    getActivity().stopService(intent);
                }
            }
        }
    }
    /*************************
     * Animation Functions
     ***************************/
    private void clearAnimation() {
        // Posts refresh info with a blank path. Every failure path in the animation code sends
        // this.
        AnimRefreshInfo refreshInfo = new AnimRefreshInfo();
        refreshInfo.setAnimPath("");
        RxBusHelper.get().post(ActionEvent.REFRESH_ANIMATION_RESPONSE, refreshInfo);
    }

    private void refreshAnimation() {
        // Moves the animation root from the external storage root to the app's external cache
        // directory plus "/anim". Every download target and unzip path below is built from it.
        PATH = BaseApplication.getContext().getExternalCacheDir().getPath()+ FILE_PATH;
        updateAnimation();
    }

    /**
     * Defaults only. refreshAnimation overwrites PATH before updateAnimation or download reads it.
     */
    String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
    String FILE_PATH = "/anim";
    String PATH = ROOT_PATH + FILE_PATH;
    int animationType = 0;

    /**
     * Each weather type has an AnimationInfo record. The animation is taken from the first source
     * that is valid: the unzipped directory, whose modification time must match the recorded time;
     * then the stored zip, whose MD5 must match the record; otherwise a fresh download. For
     * weather type 7 the URL ends in "image/dy/7.zip" and files unzip under PATH + "/7". Without a
     * server MD5 the animation is cleared.
     */
    private void updateAnimation() {
        if (mCurrentCityInfo == null || mCurrentWeatherInfo == null) {
            clearAnimation();
            return;
        }

        String savePath;
        Current current = mCurrentWeatherInfo.getCurrentWeather();
        if (current != null) {
            if (!TextUtils.isEmpty(current.getAnimMD5())) {
                AnimationInfoDao dao = new AnimationInfoDao(getActivity());
                AnimationInfo info = dao.get(current.getWeatherType());
                animationType = current.getWeatherType();

                String path = APIWrapper.getServiceUrl() + "image/dy/"+current.getWeatherType() +".zip";
                savePath = PATH + "/" + current.getWeatherType();

                Logger.e(TAG, "The animation file url path "+ path);

                boolean isNeedReDownload = false;
                if (info == null) {
                    info = new AnimationInfo();
                    info.setId(current.getWeatherType());
                    info.setFile_md5(current.getAnimMD5());
                    info.setAnimation_url(path);
                    dao.add(info);
                } else {
                    String localMD5 = info.getFile_md5();
                    // Only a non-empty stored MD5 that differs from the server's forces a
                    // redownload. The record is given the new MD5 first, so the checks below test
                    // against it.
                    if (!TextUtils.isEmpty(localMD5) && !current.getAnimMD5().equals(localMD5)) {
                        isNeedReDownload = true;
                        info.setFile_md5(current.getAnimMD5());
                        dao.update(info);
                        Logger.e("++++++++++++动画已经更新需要重新下载并更新");
                    }
                }
                // Judge whether file is available
                if (!TextUtils.isEmpty(info.getFile_path())) {
                    File file = new File(info.getFile_path());
                    if (file.exists()) {
                        // A directory whose modification time no longer matches the time recorded
                        // after unzipping counts as altered. It is deleted and rebuilt.
                        if (isNeedReDownload || info.getFile_time() != file.lastModified()) {
                            Logger.e("++++++++++++ 本地文件被修改，删除后重新下载");
                            deleteFile(info.getFile_path());
                        } else {
                            Logger.e("++++++++++++ 本地文件有效,直接更新动画");
                            sendAnimationUpdateNotificaiton(info.getFile_path(), current.getWeatherType());
                            return;
                        }
                    }
                }

                if (!TextUtils.isEmpty(info.getFile_zip())) {
                    File zipFile = new File(info.getFile_zip());
                    if (zipFile.exists()) {
                        String md5 = MD5Util.getFileMD5(zipFile);
                        // A zip whose digest differs from the record, or any zip when a redownload
                        // is forced, is deleted and the animation is downloaded again.
                        if (!isNeedReDownload && md5 != null && md5.equals(info.getFile_md5())) {
                            Logger.e("++++++++++++ 本地zip文件有效,直接解压更新动画");
                            String animPath;
                            try {
                                animPath = new ZipUtil().upZipFile(zipFile, savePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Logger.e("解压动画文件失败");
                                clearAnimation();
                                return;
                            }
                            // Recording the unzip path and its modification time lets the first
                            // check accept this directory next time.
                            info.setFile_path(animPath);
                            info.setFile_time(new File(animPath).lastModified());
                            new AnimationInfoDao(getActivity()).update(info);
                            sendAnimationUpdateNotificaiton(animPath, current.getWeatherType());
                            return;
                        } else {
                            Logger.e("++++++++++++ 本地zip文件被修改，删除重新下载");
                            zipFile.delete();
                        }
                    }
                }
                download(info, path, savePath);
            } else {
                clearAnimation();
            }
        }
    }

    // Deletes the file, or the directory with everything below it
    public boolean deleteFile(String path){
        File file = new File(path);
        boolean directory = file.isDirectory();
        if (directory) {
            // Children are deleted first because File.delete fails on a directory that is not
            // empty.
            for (File child : file.listFiles()) {
                deleteFile(child.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /**
     * Runs the download on a new thread into PATH. If the downloader cannot be built, the
     * animation is cleared. When the reported size reaches the file's raw size, the zip at
     * savePath + ".zip" must match the recorded MD5 before it is unzipped, recorded and announced.
     */
    private void download(final AnimationInfo info, final String path, final String savePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileDownloader fileDownloader = null;
                try {
                    fileDownloader = new FileDownloader(getActivity().getApplicationContext(), path, 4, new File(PATH));
                } catch (Exception e) {
                }

                if (fileDownloader == null) {
                    clearAnimation();
                    Logger.e("动画下载失败");
                    return;
                }
                final int totalSize = fileDownloader.getFileRawSize();
                Logger.e("++++++++++++++totalSize" + totalSize);

                final long startTime = System.currentTimeMillis();
                fileDownloader.setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onDownloadSize(int size) {
                        // Progress reports below the total are ignored. Only the report that
                        // equals the raw size does the checking and unzipping.
                        if (totalSize == size) {
                            Logger.e("++++++++++++++Download success");
                            Logger.e("++++++++++++++Download time " + (System.currentTimeMillis() - startTime));
                            File file = new File(savePath + ".zip");
                            String md5 = MD5Util.getFileMD5(file);
                            if (md5 == null || !md5.equals(info.getFile_md5())) {
                                Logger.e("下载的动画无效");
                                clearAnimation();
                                return;
                            }
                            Logger.e("++++++++++++++ 下载动画文件验证动过");
                            Logger.e("++++++++++++++ File MD5 "+ md5);
                            String animPath;
                            try {
                                animPath = new ZipUtil().upZipFile(file, savePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                clearAnimation();
                                Logger.e("解压动画文件失败+");
                                return;
                            }

                            Logger.e("++++++++++++++Total time " + (System.currentTimeMillis() - startTime));
                            info.setFile_path(animPath);
                            // Storing the zip path lets updateAnimation unzip it again without a
                            // download if the unzipped directory is later found altered.
                            info.setFile_zip(savePath + ".zip");
                            info.setFile_time(new File(animPath).lastModified());
                            new AnimationInfoDao(getActivity()).update(info);
                            sendAnimationUpdateNotificaiton(animPath, info.getId());
                        }
                    }
                });
                fileDownloader.startDownload();
            }
        }).start();
    }

    /**
     * Drops a result whose weather type no longer matches the current weather: a download for type
     * 7 that finishes after the weather changed to type 3 posts nothing. Day or night comes from
     * today's sun data.
     */
    private void sendAnimationUpdateNotificaiton(String animPath, int animType) {
        Logger.e("MainActivity", "++++++++++++++ Update animation " +animPath);
        if (mCurrentCityInfo == null || mCurrentWeatherInfo == null) {
            clearAnimation();
            return;
        }
        if (mCurrentWeatherInfo.getCurrentWeather() == null ||
            animType != mCurrentWeatherInfo.getCurrentWeather().getWeatherType()) {
            return;
        }
        AnimRefreshInfo refreshInfo = new AnimRefreshInfo();
        refreshInfo.setAnimPath(animPath);
        if (mCurrentWeatherInfo.getDailyList() != null) {
            boolean isDayTime = mCurrentWeatherInfo.getDailyList().get(0).getSun().isDayTime();
            refreshInfo.setDayTime(isDayTime);
        }

        RxBusHelper.get().post(ActionEvent.REFRESH_ANIMATION_RESPONSE, refreshInfo);
    }
    /*************************
     * Animation Functions End
     ***************************/
    private void setDefaultLocationCity() {
        // Adds a located-type row with an empty id and the placeholder name.
        CityInfo cityInfo = new CityInfo();
        cityInfo.setId("");
        cityInfo.setCityName("_ _");
        cityInfo.setSourceType(0);
        new CityInfoDao(getActivity()).add(cityInfo);
    }

    //Picks the located city, or else the first non-location city, as the current city.
    private void setDafaultCity() {
        // With [B (type 1, id "b"), L (type 0, id "l")], B sets "b" first and then L's non-empty
        // id replaces it and stops the loop. With [L (type 0, empty id), B (type 1)], L only
        // records that a located city exists, so B sets "b" and stops the loop.
        String defalutCity = "";
        List<CityInfo> cityInfoList = new CityInfoDao(getActivity()).getCityList();
        if (cityInfoList != null ) {
            int notLocationCityIndex = 0;
            boolean hasLocationCity = false;
            for (int i=0; i<cityInfoList.size(); i++) {
                CityInfo info = cityInfoList.get(i);
                if (info.getSourceType() == 0) {
                    hasLocationCity = true;
                    if (!TextUtils.isEmpty(info.getId())) {
                        defalutCity = info.getId();
                        break;
                    }
                }
                //First non-Location City
                if (info.getSourceType() != 0 && notLocationCityIndex == 0) {
                    defalutCity = info.getId();
                    notLocationCityIndex = 1;
                    if (hasLocationCity) {
                        break;
                    }
                }
            }
        }
        // An empty or missing list leaves both ids empty, so a later loadCity resets the city UI.
        mNotificationCityID = defalutCity;
        SharePreferenceUtil.saveCurrentCityID(BaseApplication.getContext(), defalutCity);
    }

    private void clearWeatherData() {
        // An empty WeatherInfo sent through updateWeather gives every subscriber and the delegate
        // empty parts. The animation step still reads mCurrentWeatherInfo.
        WeatherInfo weatherInfo = new WeatherInfo();
        updateWeather(weatherInfo);
    }
}
