/*
 * Lets the user pick a city either by a text search or by the device's location, and hands the
 * chosen city back on the RxBus. Typing is debounced for 500 ms through a Handler inside
 * SearchTextWatcher, and search responses are applied only when their keyword still matches
 * mSearchKeyword, so slow answers to older text are dropped. When the intent asks for location,
 * LocationUtil returns a GPS point, getCityData turns it into a CityInfo, and tapping the location
 * row sends that city. Results are sent as CHANGECITY_RESPONSE with source type 1 for a searched
 * city and 0 for the located one, and the activity then finishes.
 */
package com.ralsadex.weather.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralsadex.mvp.presenter.ActivityPresenter;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.net.NetUtil;
import com.ralsadex.net.OnNetRequestListener;
import com.ralsadex.weather.R;
import com.ralsadex.weather.data.bizz.api.APIWrapper;
import com.ralsadex.weather.data.bizz.api.BaseResponse;
import com.ralsadex.weather.delegate.CityAddActivityDelegate;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.logic.model.CusLocationListener;
import com.ralsadex.weather.logic.model.GpsPoint;
import com.ralsadex.weather.logic.model.RecyclerViewItemClickListener;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.ui.adapter.CityAdapter;
import com.ralsadex.weather.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Info:城市搜索页
 */

public class CityAddActivity extends ActivityPresenter<CityAddActivityDelegate>
        implements RecyclerViewItemClickListener, View.OnTouchListener, View.OnClickListener {

    CityAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it must be cleared and refilled in place
     * followed by notifyDataSetChanged, never reassigned.
     */
    List<CityInfo> mCityList;
    LocationUtil mLocationUtil;
    /**
     * The latest text typed, updated on every change; responses and delayed messages are compared
     * against it to skip stale ones.
     */
    private String mSearchKeyword;
    /**
     * Stays null until a location lookup succeeds; tapping the location row does nothing while it
     * is null.
     */
    private CityInfo mLocationCityInfo;

    @Override
    protected Class<CityAddActivityDelegate> getDelegateClass() {
        return CityAddActivityDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shared LocationUtil instance; onDestroy clears its location request with the application
        // context.
        mLocationUtil = LocationUtil.INSTANCE();

        boolean isNeedLocation = getIntent().getBooleanExtra("is_need_location", false);
        if (isNeedLocation) {
            mViewDelegate.showLocation(View.VISIBLE);
            mViewDelegate.changeRefreshState(true);
            // Set before the request starts, so the refresh icon ignores taps until the listener
            // resets it.
            mIsLocating = true;
            mLocationUtil.location(getApplicationContext(), false, mLocationListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending debounced search so no request starts after the activity is gone.
        mTextWatcher.removeMsg();
        mLocationUtil.clearLocation(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        mViewDelegate.setTextChangeListener(mTextWatcher);
        mCityList = new ArrayList<>();
        // Passes mCityList itself, which is why getCityList refills the list in place.
        mAdapter = new CityAdapter(getActivity(), mCityList, R.layout.item_add_city);
        mAdapter.setOnItemClickListener(this);
        mViewDelegate.setAdapter(mAdapter);
        mViewDelegate.setOntouchListener(this);
        mViewDelegate.setDelClickListener(this);
    }


    private void getCityList(final String keyword) {
        APIWrapper.build().getCityList(keyword, new OnNetRequestListener<BaseResponse<List<CityInfo>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResponse<List<CityInfo>> data) {
                // Drops stale answers: if the request for "be" returns after the user has typed
                // "ber", "be" no longer equals mSearchKeyword and the list is left alone.
                if (keyword.equals(mSearchKeyword)) {
                    mCityList.clear();
                    // A null response or null data leaves the list empty, which shows the
                    // no-results tip.
                    if (null != data && null != data.getData()) {
                        mCityList.addAll(data.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mCityList.size() == 0) {
                        mViewDelegate.showTips(true, getString(R.string.add_city_no_results));
                    } else {
                        mViewDelegate.showTips(false, "");
                    }
                }
            }

            // Search failures are ignored, so the list keeps its previous content.
            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onFinish() {
            }
        }, this);
    }

    private void getCityData(GpsPoint gpsPoint) {
        APIWrapper.build().getCityInfo(gpsPoint, new OnNetRequestListener<BaseResponse<CityInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResponse<CityInfo> data) {
                CityInfo cityInfo = data.getData();
                if (null != cityInfo) {
                    mLocationCityInfo = cityInfo;
                    // Source type 0 marks a located city, and onItemClick uses 1 for a searched
                    // one.
                    mLocationCityInfo.setSourceType(0);
                    String cityName = mLocationCityInfo.getSupplementalAdminAreas().getLocalizedName();
                    String locationId = mLocationCityInfo.getDetails().getCanonicalLocationKey();
                    // The name and id are replaced only when a localized name exists; otherwise
                    // the values from the response are kept.
                    if (!TextUtils.isEmpty(cityName)) {
                        mLocationCityInfo.setCityName(cityName);
                        mLocationCityInfo.setLocationId(locationId);
                    }
                    mViewDelegate.setLocationCityName(mLocationCityInfo.getCityName());
                    // On success the refresh icon is hidden, so no new lookup can start; the
                    // failure paths call changeRefreshState(false) instead and leave retry
                    // possible.
                    mViewDelegate.showRefreshIcon(View.GONE);
                } else {
                    mViewDelegate.setLocationCityName(getResources().getString(R.string.add_city_location_fail));
                    mViewDelegate.changeRefreshState(false);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mViewDelegate.setLocationCityName(getResources().getString(R.string.add_city_location_fail));
                mViewDelegate.changeRefreshState(false);
            }

            @Override
            public void onFinish() {
            }
        }, this);
    }

    private void clearCityList() {
        mCityList.clear();
        mAdapter.notifyDataSetChanged();
        mViewDelegate.showDelBtn(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mCityList directly, which matches the adapter because both share
        // the list.
        CityInfo cityInfo = mCityList.get(position);
        cityInfo.setSourceType(1);
        RxBusHelper.get().post(ActionEvent.CHANGECITY_RESPONSE, cityInfo);
        finish();
    }

    @Override
    public void onDelClick(View view, int position) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                getViewDelegate().hideKeyborad();
                break;
        }
        // Returning false lets the touch go on to the view's own handling, such as scrolling,
        // after the keyboard is hidden.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                clearCityList();
                getViewDelegate().clearSearchEditText();
                break;
            case R.id.ll_location:
                if (null != mLocationCityInfo) {
                    mLocationCityInfo.setSourceType(0);
                    RxBusHelper.get().post(ActionEvent.CHANGECITY_RESPONSE, mLocationCityInfo);
                    finish();
                }
                break;
            case R.id.iv_refresh_icon:
                // mIsLocating blocks a second request while one is running; the location listener
                // clears it.
                if (!mIsLocating) {
                    mViewDelegate.changeRefreshState(true);
                    mViewDelegate.setLocationCityName("");
                    // The old city is dropped so the location row ignores taps until the new
                    // lookup finishes.
                    mLocationCityInfo = null;
                    mIsLocating = true;
                    mLocationUtil.location(getApplicationContext(), false, mLocationListener);
                }
                break;
            default:
                break;
        }
    }

    private final class SearchTextWatcher implements TextWatcher {
        private int MSG_TEXT_CHANGE = 1001;

        public void removeMsg() {
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            // Stored before branching, so clearing the text also makes older pending searches and
            // responses stale.
            mSearchKeyword = str;
            if (TextUtils.isEmpty(str)) {
                clearCityList();
            } else {
                boolean isNetWorkConnected = NetUtil.isConnected(getApplicationContext());
                if (isNetWorkConnected) {
                    Message msg = Message.obtain();
                    msg.what = MSG_TEXT_CHANGE;
                    msg.obj = str;
                    // Debounce: the pending message is removed and a new one is sent 500 ms later,
                    // so typing "b", "be", "ber" less than 500 ms apart searches only "ber".
                    mHandler.removeMessages(MSG_TEXT_CHANGE);
                    mHandler.sendMessageDelayed(msg, 500);
                    mViewDelegate.showTips(false, "");
                } else {
                    // Offline, no request is queued and the network tip is shown, while the delete
                    // button still appears below.
                    mViewDelegate.showTips(true, getString(R.string.network_error));
                }
                mViewDelegate.showDelBtn(View.VISIBLE);
                // Hides the location row as soon as there is search text.
                mViewDelegate.showLocation(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * Created when the watcher is built during activity construction, so handleMessage runs on
         * that thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TEXT_CHANGE) {
                    String keyword = (String) msg.obj;
                    // Clearing the text does not remove pending messages, so a queued "b" reaching
                    // here after the text became empty fails this check and sends no request.
                    if (mSearchKeyword.equals(keyword)) {
                        getCityList(keyword);
                    }
                }
            }
        };
    }

    /**
     * Field initialisers run in textual order during construction, so this watcher already exists
     * when initView and onDestroy use it.
     */
    private SearchTextWatcher mTextWatcher = new SearchTextWatcher();

    boolean mIsLocating = false;

    private CusLocationListener mLocationListener = new CusLocationListener() {
        @Override
        public void onLocationChanged(GpsPoint gpsPoint) {
            // A location result can arrive after the view delegate is gone, so the view is touched
            // only while it is set.
            if (null != mViewDelegate) {
                if (null != gpsPoint) {
                    getCityData(gpsPoint);
                } else {
                    mViewDelegate.setLocationCityName(getResources().getString(R.string.add_city_location_fail));
                    mViewDelegate.changeRefreshState(false);
                }
            }
            // Cleared on every result, including a null point, so a new lookup can be started
            // while getCityData may still be running.
            mIsLocating = false;
        }
    };
}
