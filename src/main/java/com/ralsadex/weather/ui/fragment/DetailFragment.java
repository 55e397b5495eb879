/*
 * Presenter for the detailed weather view. It listens on the bus for current conditions, hourly,
 * daily and indices lists and a refresh flag, and passes each one to the view delegate. All five
 * subscriptions start in onCreate through initEvent and end in onDestroy. A pull posts
 * REFRESH_RESPONSE true, which the fragment's own refresh subscription turns into the indicator. A
 * current-conditions update or a false flag stops it. Hourly data is reduced to its highest and
 * lowest temperature before display, and only the first daily entry is used.
 */
package com.ralsadex.weather.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.mvp.presenter.FragmentPresenter;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.weather.delegate.DetailFragmentDelegate;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.logic.model.weather.Current;
import com.ralsadex.weather.logic.model.weather.Daily;
import com.ralsadex.weather.logic.model.weather.Hourly;
import com.ralsadex.weather.logic.model.weather.Indices;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DetailFragment extends FragmentPresenter<DetailFragmentDelegate> {

    private Observable<Current> mCurrentObservable;

    private Observable<List<Hourly>> mHourlyObservable;

    private Observable<List<Daily>> mDailyObservable;

    private Observable<List<Indices>> mIndicesObservable;

    private Observable<Boolean> mRefreshObservable;

    /**
     * Only current conditions end the refresh here. Hourly, daily and indices updates leave the
     * indicator as it is.
     */
    private Action1<Current> mCurrentAction = new Action1<Current>() {
        @Override
        public void call(Current response) {
            if (getViewDelegate() != null) {
                getViewDelegate().updateWeather(response);
                getViewDelegate().finishRefresh();
            }
        }
    };

    private Action1<Boolean> mRefreshAction = new Action1<Boolean>() {
        @Override
        public void call(Boolean response) {
            // Unboxes the payload, so REFRESH_RESPONSE must carry a non-null Boolean.
            if (getViewDelegate() != null) {
                if (response) {
                    getViewDelegate().startRefresh();
                } else {
                    getViewDelegate().finishRefresh();
                }
            }
        }
    };

    PtrDefaultHandler handler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            RxBusHelper.get().post(ActionEvent.REFRESH_RESPONSE, true);
        }
    };

    private Action1<List<Hourly>> mHourlyAction = new Action1<List<Hourly>>() {
        @Override
        public void call(List<Hourly> response) {
            if (getViewDelegate() != null) {
                // The list must hold at least one entry because get(0) is read. If the first
                // hour's temperature is empty, both values stay 0 even when later hours have
                // values. Otherwise both start from the first value.
                int max = 0, min = 0;
                if (!TextUtils.isEmpty(response.get(0).getTemperature())) {
                    max = Integer.valueOf(response.get(0).getTemperature());
                    min = max;
                    int temperature;
                    // Once the first value is present, every temperature that is not empty must
                    // parse as an int, otherwise Integer.valueOf throws. Example: "18","21","16"
                    // gives max 21, min 16.
                    for (int i = 0; i < response.size(); i++) {
                        if (TextUtils.isEmpty(response.get(i).getTemperature())) {
                            continue;
                        }
                        temperature = Integer.valueOf(response.get(i).getTemperature());
                        if (temperature > max) {
                            max = temperature;
                        }
                        if (temperature < min) {
                            min = temperature;
                        }
                    }
                }
                // max and min go to the delegate along with the unchanged list.
                getViewDelegate().updateHourlyWeather(response, max, min);
            }
        }
    };

    private Action1<List<Daily>> mDailyAction = new Action1<List<Daily>>() {
        @Override
        public void call(List<Daily> response) {
            if (getViewDelegate() != null) {
                // Only the first daily entry is read, for the special weather section and its sun
                // data, so the list must not be empty.
                getViewDelegate().updateWeatherSpecial(response.get(0));
                getViewDelegate().updateSunRise(response.get(0).getSun());
            }
        }
    };

    private Action1<List<Indices>> mIndicesAction = new Action1<List<Indices>>() {
        @Override
        public void call(List<Indices> response) {
            if (getViewDelegate() != null) {
                getViewDelegate().updateIndices(response);
            }
        }
    };

    public static DetailFragment newInstance() {
        return new DetailFragment();
    }

    @Override
    protected Class<DetailFragmentDelegate> getDelegateClass() {
        return DetailFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        // The pull handler posts the same REFRESH_RESPONSE key that DailyFragment's handler posts.
        getViewDelegate().initRefreshLayout(handler);
    }

    @Override
    public void onDestroy() {
        // Each key must match the one used with the same Observable in initEvent, or that
        // subscription stays on the bus.
        RxBusHelper.get().unregister(ActionEvent.CURRENT_RESPONSE, mCurrentObservable);
        RxBusHelper.get().unregister(ActionEvent.HOURLY_RESPONSE, mHourlyObservable);
        RxBusHelper.get().unregister(ActionEvent.DAILY_RESPONSE, mDailyObservable);
        RxBusHelper.get().unregister(ActionEvent.INDICES_RESPONSE, mIndicesObservable);
        RxBusHelper.get().unregister(ActionEvent.REFRESH_RESPONSE, mRefreshObservable);
        super.onDestroy();
    }

    private void initEvent() {
        // DAILY_RESPONSE and REFRESH_RESPONSE are also the keys DailyFragment registers on.
        mCurrentObservable = RxBusHelper.get().register(ActionEvent.CURRENT_RESPONSE, Current.class, mCurrentAction);

        // List payloads use registerList with the element class. Single objects use register.
        mHourlyObservable = RxBusHelper.get().registerList(ActionEvent.HOURLY_RESPONSE, Hourly.class, mHourlyAction);

        mDailyObservable = RxBusHelper.get().registerList(ActionEvent.DAILY_RESPONSE, Daily.class, mDailyAction);

        mIndicesObservable = RxBusHelper.get().registerList(ActionEvent.INDICES_RESPONSE, Indices.class, mIndicesAction);

        mRefreshObservable = RxBusHelper.get().register(ActionEvent.REFRESH_RESPONSE, Boolean.class, mRefreshAction);

    }
}
