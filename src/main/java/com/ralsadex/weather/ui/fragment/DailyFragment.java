/*
 * Presenter for the daily forecast list, with a pull-to-refresh layout driven through bus events.
 * A pull posts REFRESH_RESPONSE with true, and the fragment's own subscription to that key then
 * shows the refresh indicator. A later false, or any DAILY_RESPONSE list, hides it. Subscriptions
 * are made in onCreate and dropped in onDestroy, while the pull handler is attached in initView.
 */
package com.ralsadex.weather.ui.fragment;

import android.os.Bundle;

import com.ralsadex.mvp.presenter.FragmentPresenter;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.weather.delegate.DailyFragmentDelegate;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.logic.model.weather.Daily;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DailyFragment extends FragmentPresenter<DailyFragmentDelegate> {

    private Observable<List<Daily>> mDailyObservable;

    private Observable<Boolean> mRefreshObservable;

    private Action1<List<Daily>> mDailyAction = new Action1<List<Daily>>() {
        @Override
        public void call(List<Daily> response) {
            // Events that arrive while the view delegate is null are ignored by this handler, so
            // the list is not applied.
            if (getViewDelegate() != null) {
                getViewDelegate().updateDailyWeather(response);
                // A new list always ends the refresh indicator, whether or not a refresh had been
                // started.
                getViewDelegate().finishRefresh();
            }
        }
    };

    private Action1<Boolean> mRefreshAction = new Action1<Boolean>() {
        @Override
        public void call(Boolean response) {
            if (getViewDelegate() != null) {
                // The Boolean payload is unboxed here, so it must not be null. True starts the
                // indicator and false stops it.
                if (response) {
                    getViewDelegate().startRefresh();
                } else {
                    getViewDelegate().finishRefresh();
                }
            }
        }
    };

    /**
     * A pull posts true on REFRESH_RESPONSE. That event comes back to mRefreshAction here, and to
     * any other subscriber of the key.
     */
    PtrDefaultHandler handler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            RxBusHelper.get().post(ActionEvent.REFRESH_RESPONSE, true);
        }
    };

    public static DailyFragment newInstance() {
        return new DailyFragment();
    }

    @Override
    protected Class<DailyFragmentDelegate> getDelegateClass() {
        return DailyFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvent();
    }

    @Override
    public void onDestroy() {
        RxBusHelper.get().unregister(ActionEvent.DAILY_RESPONSE, mDailyObservable);
        RxBusHelper.get().unregister(ActionEvent.REFRESH_RESPONSE, mRefreshObservable);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();

        // Attached only after super.initView(), once the view delegate exists.
        getViewDelegate().initRefreshLayout(handler);
    }

    private void initEvent() {
        mDailyObservable = RxBusHelper.get().registerList(ActionEvent.DAILY_RESPONSE, Daily.class, mDailyAction);

        mRefreshObservable = RxBusHelper.get().register(ActionEvent.REFRESH_RESPONSE, Boolean.class, mRefreshAction);

    }
}
