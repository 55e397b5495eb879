/*
 * Shows one row for each Daily forecast entry, using the fixed item_daily_weather layout. Each
 * bind fills in the weekday, the icon, the maximum/minimum temperature, the real-feel
 * maximum/minimum, the rain chance and the wind speed, and writes "_" wherever a needed value is
 * empty. It then starts an alpha animation on six of the row's views. The list passed to the
 * constructor is kept as it is, and its size gives the row count.
 */
package com.ralsadex.weather.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.weather.R;
import com.ralsadex.weather.logic.model.weather.Daily;
import com.ralsadex.weather.ui.anim.AnimUtil;

import java.util.List;

public class DailyWeatherAdapter extends RecyclerView.Adapter<DailyWeatherAdapter.DailyWeatherHolder> {

    private Context mContext;
    private List<Daily> mWeatherData;

    public DailyWeatherAdapter(Context context, List<Daily> weatherData) {
        mContext = context;
        mWeatherData = weatherData;
    }

    @Override
    public DailyWeatherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the layout's root view are not applied to
        // the row.
        View view = View.inflate(mContext, R.layout.item_daily_weather, null);
        return new DailyWeatherHolder(view);
    }

    @Override
    public int getItemCount() {
        return mWeatherData.size();
    }

    @Override
    public void onBindViewHolder(DailyWeatherHolder holder, int position) {

        Daily daily = mWeatherData.get(position);

        holder.mTvDailyItemDate.setText(daily.getWeekDay());
        holder.mIvDailyItemIcon.setImageResource(daily.getWeatherIcon());
        // Both values are needed. A maximum of "30" and a minimum of "22" show as "30°/22°", and
        // if either one is empty the row shows "_".
        if (TextUtils.isEmpty(daily.getMinimum()) || TextUtils.isEmpty(daily.getMaximum())) {
            holder.mTvDailyItemMaxMinTemp.setText("_");
        } else {
            holder.mTvDailyItemMaxMinTemp.setText(
                    daily.getMaximum() + "°" + "/" + daily.getMinimum() + "°");
        }
        // Uses the same rule with the real-feel values. For example, "33" and "24" show as
        // "33°/24°".
        if (TextUtils.isEmpty(daily.getMaximumRealFeelTemperature()) || TextUtils.isEmpty(daily.getMinimumRealFeelTemperature())) {
            holder.mTvDailyItemFeelsTemp.setText("_");
        } else {
            holder.mTvDailyItemFeelsTemp.setText(
                    daily.getMaximumRealFeelTemperature() + "°" + "/" + daily.getMinimumRealFeelTemperature() + "°");
        }

        if (TextUtils.isEmpty(daily.getRainProbability())) {
            holder.mTvDailyItemChanceRain.setText("_");
        } else {
            // For example, "40" shows as "40%".
            holder.mTvDailyItemChanceRain.setText(daily.getRainProbability() + "%");
        }

        // The unit label is hidden so that "_" stands alone. It is shown again in the other branch
        // because a recycled row may have hidden it before.
        if (TextUtils.isEmpty(daily.getWindSpeed())) {
            holder.mTvDailyItemSpeedWind.setText("_");
            holder.mTvDailyItemUnitWind.setVisibility(View.GONE);
        } else {
            holder.mTvDailyItemSpeedWind.setText(daily.getWindSpeed());
            holder.mTvDailyItemUnitWind.setVisibility(View.VISIBLE);
        }

        // The animations run again on every bind, including when a row scrolls back into view. The
        // wind unit label is not animated.
        AnimUtil.setAlphaAnim(holder.mTvDailyItemDate);
        AnimUtil.setAlphaAnim(holder.mIvDailyItemIcon);
        AnimUtil.setAlphaAnim(holder.mTvDailyItemMaxMinTemp);
        AnimUtil.setAlphaAnim(holder.mTvDailyItemFeelsTemp);
        AnimUtil.setAlphaAnim(holder.mTvDailyItemChanceRain);
        AnimUtil.setAlphaAnim(holder.mTvDailyItemSpeedWind);
    }

    /**
     * Holds the row's seven views, found by fixed ids in item_daily_weather.
     */
    class DailyWeatherHolder extends RecyclerView.ViewHolder {

        public TextView mTvDailyItemDate;
        public ImageView mIvDailyItemIcon;
        public TextView mTvDailyItemMaxMinTemp;
        public TextView mTvDailyItemFeelsTemp;
        public TextView mTvDailyItemChanceRain;
        public TextView mTvDailyItemSpeedWind;
        public TextView mTvDailyItemUnitWind;

        public DailyWeatherHolder(View itemView) {
            super(itemView);
            mTvDailyItemDate = (TextView) itemView.findViewById(R.id.tv_daily_item_date);
            mIvDailyItemIcon = (ImageView) itemView.findViewById(R.id.iv_daily_item_weather);
            mTvDailyItemMaxMinTemp = (TextView) itemView.findViewById(R.id.tv_daily_item_temperature);
            mTvDailyItemFeelsTemp = (TextView) itemView.findViewById(R.id.tv_daily_item_feels_like);
            mTvDailyItemChanceRain = (TextView) itemView.findViewById(R.id.tv_daily_item_chance_rain);
            mTvDailyItemSpeedWind = (TextView) itemView.findViewById(R.id.tv_daily_item_wind_speed);
            mTvDailyItemUnitWind = (TextView) itemView.findViewById(R.id.tv_daily_item_wind_unit);
        }
    }
}
