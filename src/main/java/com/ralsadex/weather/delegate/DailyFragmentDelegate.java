/*
 * Drives the daily forecast screen: a vertical list of Daily items inside a pull-to-refresh layout
 * with a custom header. initRefreshLayout sets how the pull feels, installs the header and takes
 * the caller's handler, which decides whether a pull may start and does the refresh work.
 * startRefresh begins a refresh from code, and finishRefresh ends one so the header closes.
 * updateDailyWeather fills the list from each new list of days.
 */
package com.ralsadex.weather.delegate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;
import com.ralsadex.weather.logic.model.weather.Daily;
import com.ralsadex.weather.ui.adapter.DailyWeatherAdapter;
import com.ralsadex.weather.ui.view.widget.ArcPtrFrameLayout;
import com.ralsadex.weather.ui.view.widget.CustomRefreshHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class DailyFragmentDelegate extends AppDelegate {

    @BindView(R.id.pfl_daily_refresh)
    ArcPtrFrameLayout mRefreshLayout;
    @BindView(R.id.rv_daily)
    RecyclerView mRvDaily;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_daily;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRvDaily.setHasFixedSize(true);
        mRvDaily.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    public void initRefreshLayout(PtrDefaultHandler handler) {

        mRefreshLayout.setResistance(4f);//设置阻尼系数
        mRefreshLayout.setRatioOfHeaderHeightToRefresh(1f);//触发刷新时移动的位置与头部的高度的比例
        mRefreshLayout.setDurationToClose(200);//回弹到刷新位置的时长
        mRefreshLayout.setDurationToCloseHeader(1000);//头部回弹时长
        mRefreshLayout.setPullToRefresh(false);//松手后才触发刷新
        mRefreshLayout.setKeepHeaderWhenRefresh(true);//刷新时保持头部显示
        mRefreshLayout.setEnabled(true);//刷新模式

        //添加自定义的刷新Header
        CustomRefreshHeader refreshHeader = new CustomRefreshHeader(getActivity());
        // The header gets a reference to the layout, is shown as its header view, and is added as
        // a UI handler. Being a UI handler lets it follow the pull and refresh states as they
        // change.
        refreshHeader.setPtrFrameLayout(mRefreshLayout);
        mRefreshLayout.setHeaderView(refreshHeader);
        mRefreshLayout.addPtrUIHandler(refreshHeader);
        // The caller's handler is the one place where refreshing is allowed and performed; this
        // delegate holds no data-loading logic.
        mRefreshLayout.setPtrHandler(handler);
    }

    public void updateDailyWeather(List<Daily> dailyWeatherList) {
        // Each update puts a new adapter over the whole list instead of changing the old adapter's
        // data.
        mRvDaily.setAdapter(new DailyWeatherAdapter(getActivity(), dailyWeatherList));
    }

    public void startRefresh() {
        // Starts a refresh as if the user had pulled, showing the header and handing control to
        // the handler set in initRefreshLayout.
        mRefreshLayout.autoRefresh(true);
    }

    public void finishRefresh() {
        // Must be called once loading ends, whether it worked or not, or the header stays open
        // with refreshing kept on.
        mRefreshLayout.refreshComplete();
    }
}
