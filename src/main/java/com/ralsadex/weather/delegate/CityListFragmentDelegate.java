/*
 * Drives the city list screen: its layout, a vertical list of cities with white dividers, a
 * setting button that opens SettingActivity, and a done button. The caller sets the list's adapter
 * and controls the done button's listener and visibility, and whether the setting button is
 * enabled. Every public method here reads a bound view field, so it needs the views bound first or
 * it fails with a null reference.
 */
package com.ralsadex.weather.delegate;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;
import com.ralsadex.weather.ui.activity.SettingActivity;
import com.ralsadex.weather.ui.adapter.CityAdapter;
import com.ralsadex.weather.ui.view.widget.RecycleViewDivider;

public class CityListFragmentDelegate extends AppDelegate {

    @BindView(R.id.done)
    ImageView mDone;
    @BindView(R.id.rv_city)
    RecyclerView mRvCity;
    @BindView(R.id.setting)
    TextView mTvSetting;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_citylist;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Tells the RecyclerView that adapter changes never change its own size, so it can skip
        // relaying itself out.
        mRvCity.setHasFixedSize(true);
        mRvCity.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The divider height comes from a dimension resource already converted to pixels.
        mRvCity.addItemDecoration(new RecycleViewDivider(getActivity(), 0, getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_city_list_divider_height), Color.WHITE));
    }

    public void setAdapter(CityAdapter adapter) {
        mRvCity.setAdapter(adapter);
    }

    @OnClick(R.id.setting)
    public void onClick() {
        // Opens the settings screen from the activity that hosts this delegate.
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Only the done button uses this listener. The setting button's click is fixed to opening
     * SettingActivity through onClick.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mDone.setOnClickListener(listener);
    }

    /**
     * Expects one of the View visibility constants, such as View.VISIBLE or View.GONE.
     */
    public void setDoneBtnVisible(int visible) {
        mDone.setVisibility(visible);
    }

    public void setSettingBtnDisable(boolean isDisable) {
        // Note the inverted sense: true disables the setting button so it ignores clicks, and
        // false enables it again.
        if (isDisable) {
            mTvSetting.setEnabled(false);
        } else {
            mTvSetting.setEnabled(true);
        }
    }

}
