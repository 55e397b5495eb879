/*
 * Drives the weather detail screen: once fragment_detail is bound, it sets up a pull-to-refresh
 * frame and a horizontal 24-hour RecyclerView, then fills text views from the Current, Daily,
 * Daily.Sun and Indices data its caller passes in. Each update method shows "_" for a missing
 * value, hides the matching unit view, and fades in only the views that got real data. A touch
 * listener and a scroll listener on the list share three boolean flags to decide, per gesture,
 * whether the list or its parents (the ScrollView, the activity's ViewPager and the refresh frame)
 * handle a drag. initWidget must run before any touch reaches the list, and initRefreshLayout must
 * run before startRefresh or finishRefresh.
 */
package com.ralsadex.weather.delegate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsadex.mvp.utils.PixelUtil;
import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;
import com.ralsadex.weather.logic.model.weather.Current;
import com.ralsadex.weather.logic.model.weather.Daily;
import com.ralsadex.weather.logic.model.weather.Hourly;
import com.ralsadex.weather.logic.model.weather.Indices;
import com.ralsadex.weather.ui.activity.MainActivity;
import com.ralsadex.weather.ui.adapter.TemperatureLineAdapter;
import com.ralsadex.weather.ui.anim.AnimUtil;
import com.ralsadex.weather.ui.view.widget.ArcPtrFrameLayout;
import com.ralsadex.weather.ui.view.widget.CustomRefreshHeader;
import com.ralsadex.weather.ui.view.widget.SunTimeView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class DetailFragmentDelegate extends AppDelegate {
    /**
     * Fields are package-private so the binder in this package can assign and clear them. They are
     * null before binding and after unbinding.
     */
    @BindView(R.id.pfl_detail_refresh)
    ArcPtrFrameLayout   mRefreshLayout;
    @BindView(R.id.sv_detail_scroll)
    ScrollView          mScrollView;
    @BindView(R.id.rv_detail_24hour)
    RecyclerView        mRvDetail24hour;
    @BindView(R.id.tv_hour_tab_feels)
    TextView            mTvDetailFeelsTemp;
    @BindView(R.id.tv_hour_tab_dewpoint)
    TextView            mTvDetailDewPoint;
    @BindView(R.id.tv_hour_tab_visibility)
    TextView            mTvDetailVisibility;
    @BindView(R.id.tv_hour_tab_visibility_unit)
    TextView            mTvDetailVisibilityUnit;
    @BindView(R.id.tv_hour_tab_humidity)
    TextView            mTvDetailHumidity;
    @BindView(R.id.tv_hour_tab_uv)
    TextView            mTvDetailUvIndex;
    @BindView(R.id.tv_hour_tab_ux_status)
    TextView            mTvDetailUvStatus;
    @BindView(R.id.tv_hour_tab_chance_rain)
    TextView            mTvDetailChanceOfRain;
    @BindView(R.id.tv_hour_tab_precipitation)
    TextView            mTvDetailPrecipitation;
    @BindView(R.id.tv_hour_tab_precipitation_unit)
    TextView            mTvDetailPrecipitationUnit;
    @BindView(R.id.tv_hour_tab_wind_speed)
    TextView            mTvDetailSpeedOfWind;
    @BindView(R.id.tv_hour_tab_wind_speed_unit)
    TextView            mTvDetailSpeedOfWindUnit;
    @BindView(R.id.tv_hour_tab_pressure)
    TextView            mTvDetailPressure;
    @BindView(R.id.tv_hour_tab_pressure_unit)
    TextView            mTvDetailPressureUnit;
    @BindView(R.id.stv_hour_tab_sun)
    SunTimeView         mStvCurrentTime;
    @BindView(R.id.tv_hour_tab_daytime)
    TextView            mTvDetailDaytime;
    @BindView(R.id.tv_hour_tab_sunrise)
    TextView            mTvDetailSunrise;
    @BindView(R.id.tv_hour_tab_sunset)
    TextView            mTvDetailSunset;
    @BindView(R.id.tv_hour_tab_outdoor_activity_index)
    TextView            mTvDetailOutdoorActivitysIndex;
    @BindView(R.id.tv_hour_tab_shopping_index)
    TextView            mTvDetailShoppingIndex;
    @BindView(R.id.tv_hour_tab_common_cold_index)
    TextView            mTvDetailCommonColdIndex;
    @BindView(R.id.tv_hour_tab_mosquito_activity_index)
    TextView            mTvDetailMosquitoActivityIndex;

    /**
     * Direction of the latest horizontal list scroll: true when it moved toward the end of the
     * list (dx > 0).
     */
    private boolean isSlidingToLast;
    /**
     * Whether the first or last item was fully visible when the list last settled. Both start
     * false and change only on SCROLL_STATE_IDLE.
     */
    private boolean isFirstVisibleItem, isLastVisibleItem;

    /**
     * Gives the touch listener access to the activity's ViewPager; set in initWidget.
     */
    private MainActivityDelegate mainActivityDelegate;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Requires the hosting activity to be a MainActivity, or the cast fails. It runs before
        // initRecyclerView because the touch listener dereferences this field.
        mainActivityDelegate = ((MainActivity) getActivity()).getViewDelegate();

        mStvCurrentTime.setIconResId(R.mipmap.ic_detail_sun);
        // The sun marker starts at 0 until updateSunRise supplies a position.
        mStvCurrentTime.setCurrentTime(0.0f);
        initRecyclerView();
    }

    /**
     * Needs mRefreshLayout already bound. The handler passed in is what the frame calls to decide
     * on and start a refresh.
     */
    public void initRefreshLayout(PtrDefaultHandler ptrDefaultHandler) {
        mRefreshLayout.setResistance(4);
        // A ratio of 1 means the pull must reach the full header height. With
        // setPullToRefresh(false), the refresh starts when the finger is released rather than
        // during the pull.
        mRefreshLayout.setRatioOfHeaderHeightToRefresh(1f);
        mRefreshLayout.setDurationToClose(200);
        mRefreshLayout.setDurationToCloseHeader(1000);
        mRefreshLayout.setPullToRefresh(false);
        mRefreshLayout.setKeepHeaderWhenRefresh(true);
        mRefreshLayout.setEnabled(true);
        // The header serves as both the header view and a UI handler, so it draws itself and also
        // receives the frame's pull and refresh callbacks. setPtrFrameLayout gives it a reference
        // back to the frame.
        CustomRefreshHeader header = new CustomRefreshHeader(getActivity());
        header.setPtrFrameLayout(mRefreshLayout);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.addPtrUIHandler(header);
        mRefreshLayout.setPtrHandler(ptrDefaultHandler);
    }

    private void initRecyclerView() {
        mRvDetail24hour.setHasFixedSize(true);
        mRvDetail24hour.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Decides whether the horizontal list or its scrolling parents get the touch events
        mRvDetail24hour.setOnTouchListener(new View.OnTouchListener() {
            // Coordinates of the ACTION_DOWN for the current gesture; each MOVE measures its
            // distance from here.
            private float mFirstX = -1;
            private float mFirstY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mFirstX = event.getX();
                    mFirstY = event.getY();
                    // On touch down, both parents are told not to intercept, so the list sees the
                    // start of the gesture. MOVE then decides who keeps it.
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                    mainActivityDelegate.mViewpager.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float secondX = event.getX();
                    float secondY = event.getY();
                    // A 10dp slop in pixels, which biases the decision toward horizontal. At 3x
                    // density min is 30: a move of dx 5, dy 40 gives 5 + 30 < 40 and counts as
                    // vertical, while dx 15, dy 40 gives 45 and stays horizontal.
                    int min = PixelUtil.dip2px(getActivity(), 10);
                    if ((Math.abs(secondX - mFirstX) + min) < Math.abs(secondY - mFirstY)) {
                        // A mostly vertical drag goes back to the ScrollView, and pull-to-refresh
                        // is re-enabled.
                        mRefreshLayout.setEnabled(true);
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                        mainActivityDelegate.mViewpager.requestDisallowInterceptTouchEvent(false);
                    } else {
                        // A horizontal drag at an edge of the list, heading past that edge, is
                        // released to the parents so the ViewPager can change page.
                        // isSlidingToLast reflects the last scroll's dx, not the current finger
                        // movement, and the edge flags update only after the list settles.
                        if ((isFirstVisibleItem && !isSlidingToLast) ||
                                (isLastVisibleItem && isSlidingToLast)) {
                            mRefreshLayout.setEnabled(true);
                            mScrollView.requestDisallowInterceptTouchEvent(false);
                            mainActivityDelegate.mViewpager.requestDisallowInterceptTouchEvent(false);
                        } else {
                            // Otherwise the list scrolls: refresh is disabled so the frame ignores
                            // the drag, and the parents are kept from intercepting.
                            mRefreshLayout.setEnabled(false);
                            mScrollView.requestDisallowInterceptTouchEvent(true);
                            mainActivityDelegate.mViewpager.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Lifting the finger, or a cancelled gesture, restores refresh mode and parent
                    // interception for the next gesture.
                    mRefreshLayout.setEnabled(true);
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                    mainActivityDelegate.mViewpager.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
                }
                // Returning false leaves the event to the RecyclerView's own handling, so the list
                // still scrolls.
                return false;
            }
        });


        mRvDetail24hour.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Edge flags are refreshed only when scrolling stops, so positions in the middle
                // of a fling never reach the touch listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = layoutManager.getItemCount();
                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                    // With 24 items, positions 0..5 fully visible set isFirstVisibleItem true and
                    // isLastVisibleItem false, and 18..23 do the reverse. With no items, itemCount
                    // - 1 is -1 and the last-visible lookup also returns -1, so isLastVisibleItem
                    // becomes true.
                    if (firstCompletelyVisibleItemPosition == 0) {
                        isFirstVisibleItem = true;
                    } else {
                        isFirstVisibleItem = false;
                    }
                    if (lastCompletelyVisibleItemPosition == itemCount - 1) {
                        isLastVisibleItem = true;
                    } else {
                        isLastVisibleItem = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dx of 0 counts as not sliding toward the last item.
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * A null list leaves the current adapter in place. Otherwise a new TemperatureLineAdapter
     * built from the items and the max and min temperatures replaces it, and the list fades in.
     */
    public void updateHourlyWeather(List<Hourly> hourlyWeatherInfoList, int maxTemperature, int minTemperature) {
        if(hourlyWeatherInfoList != null) {
            TemperatureLineAdapter adapter = new TemperatureLineAdapter(getActivity(), hourlyWeatherInfoList,
                    maxTemperature, minTemperature);
            mRvDetail24hour.setAdapter(adapter);
            AnimUtil.setAlphaAnim(mRvDetail24hour);
        }
    }

    public void updateWeather(Current currentWeatherInfo) {
        if(currentWeatherInfo != null) {
            // A null Current changes nothing. For each field, an empty or null string shows "_"
            // without animation, while a real value is shown with its suffix and faded in.
            if(TextUtils.isEmpty(currentWeatherInfo.getRealFeelTemperature())) {
                mTvDetailFeelsTemp.setText("_");
            } else {
                // The degree sign is appended, so a value of 21 shows as 21°.
                mTvDetailFeelsTemp.setText(currentWeatherInfo.getRealFeelTemperature() + "\u00b0");
                AnimUtil.setAlphaAnim(mTvDetailFeelsTemp);
            }

            if(TextUtils.isEmpty(currentWeatherInfo.getDewPoint())) {
                mTvDetailDewPoint.setText("_");
            } else {
                mTvDetailDewPoint.setText(currentWeatherInfo.getDewPoint() + "\u00b0");
                AnimUtil.setAlphaAnim(mTvDetailDewPoint);
            }

            if(TextUtils.isEmpty(currentWeatherInfo.getVisibility())) {
                mTvDetailVisibility.setText("_");
                // GONE removes the unit view from the layout so "_" stands alone. The value branch
                // makes it visible again, because the same views are reused across updates.
                mTvDetailVisibilityUnit.setVisibility(View.GONE);
            } else {
                mTvDetailVisibility.setText(currentWeatherInfo.getVisibility());
                mTvDetailVisibilityUnit.setVisibility(View.VISIBLE);
                AnimUtil.setAlphaAnim(mTvDetailVisibility);
            }

            if(TextUtils.isEmpty(currentWeatherInfo.getHumidity())) {
                mTvDetailHumidity.setText("_");
            } else {
                mTvDetailHumidity.setText(currentWeatherInfo.getHumidity() + "%");
                AnimUtil.setAlphaAnim(mTvDetailHumidity);
            }

            if(TextUtils.isEmpty(currentWeatherInfo.getUVIndex())) {
                mTvDetailUvIndex.setText("_");
                // INVISIBLE keeps the status badge's space in the layout while hiding its old text
                // and background.
                mTvDetailUvStatus.setVisibility(View.INVISIBLE);
            } else {
                mTvDetailUvIndex.setText(currentWeatherInfo.getUVIndex());
                AnimUtil.setAlphaAnim(mTvDetailUvIndex);

                // getUVIndex must hold an integer string here; parseInt throws
                // NumberFormatException for anything else, such as a decimal.
                int index = Integer.parseInt(currentWeatherInfo.getUVIndex());
                // Bands are 0-5 low, 6-9 moderate, and 10 and above high. For example, "7" selects
                // the mod string and background.
                if(index < 6) {
                    mTvDetailUvStatus.setText(getActivity().getString(R.string.home_tab_index_uv_low));
                    mTvDetailUvStatus.setBackgroundResource(R.drawable.bg_uv_index_low);
                } else if(index >= 6 && index < 10) {
                    mTvDetailUvStatus.setText(getActivity().getString(R.string.home_tab_index_uv_mod));
                    mTvDetailUvStatus.setBackgroundResource(R.drawable.bg_uv_index_mod);
                } else {
                    mTvDetailUvStatus.setText(getActivity().getString(R.string.home_tab_index_uv_high));
                    mTvDetailUvStatus.setBackgroundResource(R.drawable.bg_uv_index_high);
                }

                mTvDetailUvStatus.setVisibility(View.VISIBLE);
                AnimUtil.setAlphaAnim(mTvDetailUvStatus);
            }

            if(TextUtils.isEmpty(currentWeatherInfo.getWindSpeed())) {
                mTvDetailSpeedOfWind.setText("_");
                mTvDetailSpeedOfWindUnit.setVisibility(View.GONE);
            } else {
                mTvDetailSpeedOfWind.setText(currentWeatherInfo.getWindSpeed());
                mTvDetailSpeedOfWindUnit.setVisibility(View.VISIBLE);
                AnimUtil.setAlphaAnim(mTvDetailSpeedOfWind);
            }

            if(TextUtils.isEmpty(currentWeatherInfo.getPressure())) {
                mTvDetailPressure.setText("_");
                mTvDetailPressureUnit.setVisibility(View.GONE);
            } else {
                mTvDetailPressure.setText(currentWeatherInfo.getPressure());
                mTvDetailPressureUnit.setVisibility(View.VISIBLE);
                AnimUtil.setAlphaAnim(mTvDetailPressure);
            }
        }
    }

    /**
     * Rain chance and precipitation come from the day's data rather than from Current. A null
     * Daily changes nothing, and empty fields follow the same "_" rule as updateWeather.
     */
    public void updateWeatherSpecial(Daily dailyWeatherInfo) {
        if(dailyWeatherInfo != null) {
            if(TextUtils.isEmpty(dailyWeatherInfo.getRainProbability())) {
                mTvDetailChanceOfRain.setText("_");
            } else {
                mTvDetailChanceOfRain.setText(dailyWeatherInfo.getRainProbability() + "%");
                AnimUtil.setAlphaAnim(mTvDetailChanceOfRain);
            }

            if(TextUtils.isEmpty(dailyWeatherInfo.getRainPreciptation())) {
                mTvDetailPrecipitation.setText("_");
                mTvDetailPrecipitationUnit.setVisibility(View.GONE);
            } else {
                mTvDetailPrecipitation.setText(dailyWeatherInfo.getRainPreciptation());
                mTvDetailPrecipitationUnit.setVisibility(View.VISIBLE);
                AnimUtil.setAlphaAnim(mTvDetailPrecipitation);
            }
        }
    }

    public void updateSunRise(Daily.Sun sunInfo) {
        // If any of sunrise, sunset or day length is empty, all three show "_" and the sun marker
        // returns to 0, so partial sun data is never shown.
        if(TextUtils.isEmpty(sunInfo.getSunRise()) || TextUtils.isEmpty(sunInfo.getSunSet()) || TextUtils.isEmpty(sunInfo.getDayTime())) {
            mStvCurrentTime.setCurrentTime(0.0f);
            mTvDetailDaytime.setText("_");
            mTvDetailSunrise.setText("_");
            mTvDetailSunset.setText("_");
        } else {
            // getSunRisePercent positions the sun marker in the SunTimeView, and the day length
            // gets an "Hr" suffix.
            mStvCurrentTime.setCurrentTime(sunInfo.getSunRisePercent());
            mTvDetailDaytime.setText(sunInfo.getDayTime() + "Hr");
            AnimUtil.setAlphaAnim(mTvDetailDaytime);
            mTvDetailSunrise.setText(sunInfo.getSunRise());
            AnimUtil.setAlphaAnim(mTvDetailSunrise);
            mTvDetailSunset.setText(sunInfo.getSunSet());
            AnimUtil.setAlphaAnim(mTvDetailSunset);
        }
    }

    /**
     * Reads positions 0 to 3 in a fixed order: outdoor activity, shopping, common cold, mosquito
     * activity. The list needs at least four entries, or get throws IndexOutOfBoundsException.
     */
    public void updateIndices(List<Indices> indicesList) {
        mTvDetailOutdoorActivitysIndex.setText(indicesList.get(0).getCategory());
        mTvDetailShoppingIndex.setText(indicesList.get(1).getCategory());
        mTvDetailCommonColdIndex.setText(indicesList.get(2).getCategory());
        mTvDetailMosquitoActivityIndex.setText(indicesList.get(3).getCategory());
    }

    /**
     * Starts a refresh from code, showing the header and invoking the handler given to
     * initRefreshLayout.
     */
    public void startRefresh() {
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * Ends a refresh started by a pull or by startRefresh, letting the header close.
     */
    public void finishRefresh() {
        mRefreshLayout.refreshComplete();
    }
}
