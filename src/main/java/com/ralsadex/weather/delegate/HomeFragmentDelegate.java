/*
 * Drives the home weather screen: it fills bound text and image views from Current and Daily
 * models, sets up the pull-to-refresh header, and reveals four cards with staggered animations.
 * All view fields come from binding ids in fragment_home, so every method assumes binding has
 * already run. A caller starts a refresh with startRefresh and ends it with finishRefresh, which
 * either posts delayed messages to mHandler so each card fades and slides in one after another, or
 * shows every card at once. updateCityName posts the location bar reveal the same way,
 * hideWeatherUI and resetCityUI put the screen back to an empty state, and cancelReveal drops
 * reveals still queued.
 */
package com.ralsadex.weather.delegate;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;
import com.ralsadex.weather.logic.model.weather.Current;
import com.ralsadex.weather.logic.model.weather.Daily;
import com.ralsadex.weather.ui.anim.AnimUtil;
import com.ralsadex.weather.ui.view.widget.ArcPtrFrameLayout;
import com.ralsadex.weather.ui.view.widget.CustomRefreshHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class HomeFragmentDelegate extends AppDelegate {

    /**
     * Location bar views: icon, address, current date and last update text.
     */
    @BindView(R.id.pfl_home_refresh)
    ArcPtrFrameLayout mRefreshLayout;
    @BindView(R.id.iv_home_location_icon)
    ImageView mIvLocationIcon;
    @BindView(R.id.tv_home_location_address)
    TextView mTvLocationAddress;
    @BindView(R.id.tv_home_current_date)
    TextView mTvCurrentDate;
    @BindView(R.id.tv_home_update_info)
    TextView mTvUpdateTime;

    //当前天气
    @BindView(R.id.tv_home_current_temperature)
    TextView mTvCurrentTemperature;
    @BindView(R.id.ll_home_current_weather_status)
    LinearLayout mLlCurrentWeatherStatus;
    @BindView(R.id.tv_home_min_temperature)
    TextView mTvMinTemperature;
    @BindView(R.id.tv_home_max_temperature)
    TextView mTvMaxTemperature;
    @BindView(R.id.ll_home_nim_max)
    LinearLayout mLlCurrentWeatherMinMax;
    @BindView(R.id.tv_home_weather_status)
    TextView mTvWeatherStatus;
    @BindView(R.id.tv_home_feel_temperature)
    TextView mTvFeelsTemperature;
    @BindView(R.id.tv_home_chance_rain)
    TextView mTvChanceOfRain;

    //环境指数
    @BindView(R.id.tv_home_speed_wind)
    TextView mTvSpeedOfWind;
    @BindView(R.id.tv_home_speed_wind_unit)
    TextView mTvSpeedWindUnit;
    @BindView(R.id.tv_home_index_uv)
    TextView mTvIndexUV;
    @BindView(R.id.tv_home_ux_status)
    TextView mTvUVStatus;

    //五日天气预报
    @BindView(R.id.item_one)
    View mLayoutItemOne;
    @BindView(R.id.item_two)
    View mLayoutItemTwo;
    @BindView(R.id.item_three)
    View mLayoutItemThree;
    @BindView(R.id.item_four)
    View mLayoutItemFour;
    @BindView(R.id.item_five)
    View mLayoutItemFive;

    @BindView(R.id.rl_home_location)
    RelativeLayout mRlLocation;
    @BindView(R.id.ll_home_current_weather)
    LinearLayout mLlCurrentWeather;
    @BindView(R.id.ll_home_environ_index)
    LinearLayout mLlEnvironIndex;
    @BindView(R.id.ll_home_five_day)
    LinearLayout mLlFiveDay;

    /**
     * Message codes telling mHandler which card to reveal; only their distinctness matters.
     */
    private static final int WHAT_LOCATION = 1001;
    private static final int WHAT_CURRENT_WEATHER = 1002;
    private static final int WHAT_ENVIRON_INDEX = 1003;
    private static final int WHAT_FIVE_DAY = 1004;
    /**
     * Base time in milliseconds for the reveal stagger, also passed to each AnimUtil call made by
     * the handler.
     */
    private int mDelayTime = 400;

    /**
     * Layout whose views the fields above are bound from; each bound id must exist in it.
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }


    /**
     * Must run before startRefresh, since it installs the header and the handler that the refresh
     * uses.
     */
    public void initRefreshLayout(PtrDefaultHandler ptrDefaultHandler) {
        //下拉刷新控件参数设置
        mRefreshLayout.setResistance(4.0f);  //相对于下拉的滑动比例
        // A ratio of 1.0 means the pull must reach the full header height before a release counts
        // as a refresh.
        mRefreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        mRefreshLayout.setDurationToClose(200);
        mRefreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, refreshing starts on release past the threshold rather than as
        // soon as the threshold is crossed while still pulling.
        mRefreshLayout.setPullToRefresh(false);
        mRefreshLayout.setKeepHeaderWhenRefresh(true);
        mRefreshLayout.setEnabled(true);

        // The header is both set as the header view and registered as a UI handler, so it draws in
        // the frame and also receives the pull and refresh state callbacks; it also needs the
        // frame layout itself.
        CustomRefreshHeader header = new CustomRefreshHeader(getActivity());
        header.setPtrFrameLayout(mRefreshLayout);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.addPtrUIHandler(header);
        // The supplied handler decides whether a pull may start and what work a refresh begins.
        mRefreshLayout.setPtrHandler(ptrDefaultHandler);
    }

    //更新当前天气
    public void updateWeather(Current currentWeatherInfo) {
        // Made visible even when currentWeatherInfo is null.
        mTvUpdateTime.setVisibility(View.VISIBLE);
        // A null model leaves every other field showing its previous values.
        if (currentWeatherInfo != null) {
            if (TextUtils.isEmpty(currentWeatherInfo.getTemperature())) {
                // An empty or null temperature shows a placeholder, while a value such as "23"
                // becomes "23°".
                mTvCurrentTemperature.setText("_ _°");

            } else {
                mTvCurrentTemperature.setText(currentWeatherInfo.getTemperature()
                        + "°");

            }

            if (TextUtils.isEmpty(currentWeatherInfo.getWeatherText())) {
                // INVISIBLE rather than GONE keeps the status text's space, so the surrounding
                // views do not shift.
                mTvWeatherStatus.setVisibility(View.INVISIBLE);
            } else {
                mTvWeatherStatus.setText(currentWeatherInfo.getWeatherText());
                mTvWeatherStatus.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(currentWeatherInfo.getRealFeelTemperature())) {
                mTvFeelsTemperature.setText("_");

            } else {
                mTvFeelsTemperature.setText(currentWeatherInfo.getRealFeelTemperature()
                        + "°");

            }

            if (TextUtils.isEmpty(currentWeatherInfo.getWindSpeed())) {
                mTvSpeedOfWind.setText("_");
                // The unit is hidden with the placeholder so "_" never appears followed by a unit.
                mTvSpeedWindUnit.setVisibility(View.INVISIBLE);
            } else {
                mTvSpeedOfWind.setText(currentWeatherInfo.getWindSpeed());
                mTvSpeedWindUnit.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(currentWeatherInfo.getUVIndex())) {
                mTvIndexUV.setText("_");
                mTvUVStatus.setVisibility(View.INVISIBLE);
            } else {
                mTvIndexUV.setText(currentWeatherInfo.getUVIndex());
                // The UV text must be a plain integer string; Integer.parseInt throws
                // NumberFormatException for text such as "5.5".
                int uvIndex = Integer.parseInt(currentWeatherInfo.getUVIndex());
                // Bands: 0 to 5 is low, 6 to 9 moderate, 10 and above high; for example "7" falls
                // in the moderate branch and gets the moderate label and background.
                if (uvIndex < 6) {
                    mTvUVStatus.setText(getActivity().getString(R.string.home_tab_index_uv_low));
                    mTvUVStatus.setBackgroundResource(R.drawable.bg_uv_index_low);
                } else if (uvIndex >= 6 && uvIndex < 10) {
                    mTvUVStatus.setText(getActivity().getString(R.string.home_tab_index_uv_mod));
                    mTvUVStatus.setBackgroundResource(R.drawable.bg_uv_index_mod);
                } else {
                    mTvUVStatus.setText(getActivity().getString(R.string.home_tab_index_uv_high));
                    mTvUVStatus.setBackgroundResource(R.drawable.bg_uv_index_high);
                }
                mTvUVStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新 五日天气 天气预报
     */
    public void updateDailyWeather(List<Daily> dailyWeatherInfo) {
        // A null list or one with fewer than five entries leaves all five items unchanged; entries
        // past the fifth are ignored.
        if (dailyWeatherInfo != null && dailyWeatherInfo.size() >= 5) {
            updateDaysWeather(mLayoutItemOne, dailyWeatherInfo.get(0));
            updateDaysWeather(mLayoutItemTwo, dailyWeatherInfo.get(1));
            updateDaysWeather(mLayoutItemThree, dailyWeatherInfo.get(2));
            updateDaysWeather(mLayoutItemFour, dailyWeatherInfo.get(3));
            updateDaysWeather(mLayoutItemFive, dailyWeatherInfo.get(4));
        }
    }

    /**
     * 五日天气子项
     */
    private void updateDaysWeather(View layout, Daily daily) {
        TextView tvDayOfWeak = (TextView) layout.findViewById(R.id.tv_day_of_weak);
        ImageView ivWeatherIcon = (ImageView) layout.findViewById(R.id.iv_weather_icon);
        TextView tvMinTemperature = (TextView) layout.findViewById(R.id.tv_min_temperature);
        TextView tvMaxTemperature = (TextView) layout.findViewById(R.id.tv_max_temperature);
        View view = layout.findViewById(R.id.v_placeholder);

        tvDayOfWeak.setText(daily.getWeekDay());

        // An icon of 0 is treated as "no icon", since 0 is never a valid Android resource id; the
        // placeholder view is shown in the icon's place.
        if (daily.getWeatherIcon() == 0) {
            ivWeatherIcon.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else {
            ivWeatherIcon.setImageResource(daily.getWeatherIcon());
            ivWeatherIcon.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }

        // If either bound is missing, the minimum view is hidden and the maximum shows "_";
        // otherwise min "12" and max "20" give "12°" and "20°/".
        if (TextUtils.isEmpty(daily.getMinimum()) || TextUtils.isEmpty(daily.getMaximum())) {
            tvMinTemperature.setVisibility(View.GONE);
            tvMaxTemperature.setText("_");

        } else {
            tvMinTemperature.setVisibility(View.VISIBLE);
            tvMinTemperature.setText(daily.getMinimum() + "°");
            tvMaxTemperature.setText(daily.getMaximum() + "°/");

        }
    }

    //更新当前天气中的最高温度、最低温度、降雨概率
    public void updateWeatherSpecial(Daily dailyWeatherInfo) {
        if (TextUtils.isEmpty(dailyWeatherInfo.getMinimum()) || TextUtils.isEmpty(dailyWeatherInfo.getMaximum())) {
            // The whole min/max row is hidden when either value is missing, so the view never
            // shows only one of the two.
            mLlCurrentWeatherMinMax.setVisibility(View.GONE);
        } else {
            mTvMinTemperature.setText(dailyWeatherInfo.getMinimum() + "°");
            mTvMaxTemperature.setText(dailyWeatherInfo.getMaximum() + "°");
            mLlCurrentWeatherMinMax.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(dailyWeatherInfo.getRainProbability())) {
            mTvChanceOfRain.setText("_");
        } else {
            // A probability of "40" is shown as "40%".
            mTvChanceOfRain.setText(dailyWeatherInfo.getRainProbability() + "%");
        }
    }



    //更新城市名称并显示定位栏
    public void updateCityName(String cityName) {
        mTvLocationAddress.setText(cityName);
        // Even with zero delay, the reveal runs on a later turn of the handler's looper, after
        // this method returns, not inline.
        mHandler.sendEmptyMessageDelayed(WHAT_LOCATION, 0);
    }

    //显示当前城市问题提示
    public void setLocationTips(String tips) {
        // Unlike updateCityName, this replaces the address text without posting the location bar
        // reveal.
        mTvLocationAddress.setText(tips);
    }

    //开始刷新
    public void startRefresh() {
        mRefreshLayout.autoRefresh(true);
    }

    //结束刷新
    public void finishRefresh(boolean isAnim) {
        // The refresh is marked complete first, and only then are the cards revealed.
        mRefreshLayout.refreshComplete();
        refreshUI(isAnim);
    }

    //刷新日期和时间
    public void refreshDateAndTime(String dateTime) {
        mTvCurrentDate.setText(dateTime);
    }

    /**
     * 更新刷新时间更新时间
     */
    public void updateRefreshTime(String refreshUpdate) {
        mTvUpdateTime.setText(refreshUpdate);
    }

    //是否显示定位图标
    public void showLocationIcon(int visible) {
        // visible must be one of View's visibility constants; the alpha animation runs whichever
        // value is passed.
        mIvLocationIcon.setVisibility(visible);
        AnimUtil.setAlphaAnim(mIvLocationIcon);
    }

    /**
     * 依次刷新各卡片
     */
    private void refreshUI(boolean isShow) {
        if (isShow) {
            // 0.5 * mDelayTime is a double (200.0), so it is cast to the long that
            // sendEmptyMessageDelayed takes.
            mHandler.sendEmptyMessageDelayed(WHAT_CURRENT_WEATHER, (long) (0.5 * mDelayTime));
            mHandler.sendEmptyMessageDelayed(WHAT_ENVIRON_INDEX, mDelayTime);
            mHandler.sendEmptyMessageDelayed(WHAT_FIVE_DAY, (long) (1.5 * mDelayTime));
        } else {
            // The non-animated path also shows the location bar, which the animated path leaves to
            // updateCityName's WHAT_LOCATION message.
            mRlLocation.setVisibility(View.VISIBLE);
            mLlCurrentWeather.setVisibility(View.VISIBLE);
            mLlEnvironIndex.setVisibility(View.VISIBLE);
            mLlFiveDay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 依次动画加载
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_LOCATION:
                    mRlLocation.setVisibility(View.VISIBLE);
                    AnimUtil.setAlphaAnim(mRlLocation, mDelayTime);
                    AnimUtil.setTranslationYAnim(mRlLocation, mDelayTime);
                    break;
                case WHAT_CURRENT_WEATHER:
                    mLlCurrentWeather.setVisibility(View.VISIBLE);
                    AnimUtil.setAlphaAnim(mLlCurrentWeather, mDelayTime);
                    AnimUtil.setTranslationYAnim(mLlCurrentWeather, mDelayTime);
                    break;
                case WHAT_ENVIRON_INDEX:
                    mLlEnvironIndex.setVisibility(View.VISIBLE);
                    AnimUtil.setAlphaAnim(mLlEnvironIndex, mDelayTime);
                    AnimUtil.setTranslationYAnim(mLlEnvironIndex, mDelayTime);
                    break;
                case WHAT_FIVE_DAY:
                    mLlFiveDay.setVisibility(View.VISIBLE);
                    AnimUtil.setAlphaAnim(mLlFiveDay, mDelayTime);
                    AnimUtil.setTranslationYAnim(mLlFiveDay, mDelayTime);
                    break;
                // Codes other than the four above are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Drops the card reveals still queued, so none runs once the screen is gone.
     */
    public void cancelReveal() {
        // A null token matches every message and callback on mHandler, including a location reveal
        // queued by updateCityName.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The location bar is left as it is; INVISIBLE keeps each card's space in the layout until a
     * later reveal shows it.
     */
    public void hideWeatherUI() {
        mLlCurrentWeather.setVisibility(View.INVISIBLE);
        mLlEnvironIndex.setVisibility(View.INVISIBLE);
        mLlFiveDay.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the location bar to placeholder text and shows the icon; card visibility is not
     * changed here.
     */
    public void resetCityUI(){
        mIvLocationIcon.setVisibility(View.VISIBLE);
        mTvLocationAddress.setText("_ _");
        mTvUpdateTime.setText("");
        mTvCurrentDate.setText("");
    }
}
