/*
 * View side of the add-city screen: it names its layout and sets up the result list once the bound
 * views exist. It exposes small setters so the presenting code can attach listeners and switch
 * views on and off. The refresh icon's spin is started by changeRefreshState and stopped by that
 * method or by showRefreshIcon.
 */
package com.ralsadex.weather.delegate;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;
import com.ralsadex.weather.ui.adapter.CityAdapter;

/**
 * The add-city screen: the search box with its clear button, the located-city row with its refresh
 * icon, the tip and the list of results.
 */
public class CityAddActivityDelegate extends AppDelegate {
    /**
     * Fields are assigned by the generated CityAddActivityDelegate$$ViewBinder. They must stay
     * non-private, or the binder cannot reach them.
     */
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.btn_del)
    ImageView mBtnDel;
    @BindView(R.id.ll_location)
    LinearLayout mLlLocation;
    @BindView(R.id.tv_location_city_name)
    TextView mTvLocationCityName;
    @BindView(R.id.iv_refresh_icon)
    ImageView mIvRefreshIcon;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.rv_city_list)
    RecyclerView mRvCityList;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_city_add;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Runs after super.initWidget, which the other methods rely on to have bound mRvCityList.
        // The list scrolls vertically in normal order.
        mRvCityList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    public void setTextChangeListener(TextWatcher watcher) {
        // Each call adds another watcher rather than replacing the previous one.
        mEtSearch.addTextChangedListener(watcher);
    }

    public void setAdapter(CityAdapter adapter) {
        mRvCityList.setAdapter(adapter);
    }

    public void setOntouchListener(View.OnTouchListener listener) {
        mRvCityList.setOnTouchListener(listener);
    }

    /**
     * The clear button, the located-city row and the refresh icon.
     */
    public void setDelClickListener(View.OnClickListener listener) {
        // One listener serves all three views, so it must tell them apart by the clicked view's
        // id.
        mBtnDel.setOnClickListener(listener);
        mLlLocation.setOnClickListener(listener);
        mIvRefreshIcon.setOnClickListener(listener);
    }

    public void showTips(boolean isShow, String tips) {
        mTvTips.setText(tips);
        // GONE rather than INVISIBLE, so a hidden tip takes no space in the layout. The text is
        // set even when hiding.
        mTvTips.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showDelBtn(int visibility) {
        mBtnDel.setVisibility(visibility);
    }

    public void showLocation(int visibility) {
        mLlLocation.setVisibility(visibility);
    }

    public void setLocationCityName(String cityName) {
        mTvLocationCityName.setText(cityName);
    }

    public void showRefreshIcon(int visibility) {
        // Stops any spin started by changeRefreshState before the visibility changes.
        mIvRefreshIcon.clearAnimation();
        mIvRefreshIcon.setVisibility(visibility);
    }

    /**
     * While locating, the refresh icon turns and the row tells so.
     */
    public void changeRefreshState(boolean isRefreshing) {
        // The icon is made visible whether refreshing starts or stops.
        mIvRefreshIcon.setVisibility(View.VISIBLE);
        if (isRefreshing) {
            mTvLocationCityName.setText(R.string.home_tab_locating);
            // The pivot is at half the icon's own width and height, so it turns about its centre.
            // With a 1000 ms duration, endless repeats and a linear interpolator, it makes one
            // steady turn per second.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            mIvRefreshIcon.startAnimation(rotate);
        } else {
            // Stopping leaves the "locating" text in place. Callers set the city name afterwards
            // with setLocationCityName.
            mIvRefreshIcon.clearAnimation();
        }
    }

    public void hideKeyborad() {
        // Uses the search box's window token, so the box must be attached to a window for the call
        // to find the keyboard.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
    }

    public void clearSearchEditText() {
        // Setting the text fires any TextWatcher added through setTextChangeListener, just as
        // typing does.
        mEtSearch.setText("");
    }
}
