/*
 * Binds hourly forecast entries to rows that each hold a time, an icon, a rain chance and a
 * TemperatureLineView. Every row's line view gets the same maximum and minimum that were passed to
 * the constructor. It also gets its own temperature and, where a neighbour has one, the previous
 * and next temperatures, so each row's segment can reach the next row. A row whose temperature or
 * rain chance is empty hides its line view.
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
import com.ralsadex.weather.logic.model.weather.Hourly;
import com.ralsadex.weather.ui.view.widget.TemperatureLineView;

import java.util.List;

public class TemperatureLineAdapter extends RecyclerView.Adapter<TemperatureLineAdapter.TemperatureLineHolder> {

    private Context mContext;
    private List<Hourly> mTemperatureData;
    /**
     * Both values are fixed at construction. If the list changes later, a new adapter is needed to
     * change the range the rows are given.
     */
    private float mMaxTemperature;
    private float mMinTemperature;

    public TemperatureLineAdapter(Context context, List<Hourly> temperatureData, float maxTemperature,
            float minTemperature) {
        mContext = context;
        mTemperatureData = temperatureData;
        mMaxTemperature = maxTemperature;
        mMinTemperature = minTemperature;
    }

    @Override
    public TemperatureLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The 24-hour item layout is inflated with no parent, so the layout_ attributes on its
        // root view are not applied.
        View view = View.inflate(mContext, R.layout.item_detail_24hour_weather, null);
        return new TemperatureLineHolder(view);
    }

    @Override
    public int getItemCount() {
        return mTemperatureData.size();
    }

    @Override
    public void onBindViewHolder(TemperatureLineHolder holder, int position) {

        Hourly hourly = mTemperatureData.get(position);

        holder.mTv24hourItemTime.setText(hourly.getDate());
        holder.mIv24hourItemIcon.setImageResource(hourly.getWeatherIcon());
        String rain =hourly.getRainProbability();
        // An empty temperature or an empty rain chance shows "_" and hides the line view, so a
        // neighbouring row then draws no segment toward this one.
        if (TextUtils.isEmpty(hourly.getTemperature()) ||TextUtils.isEmpty(rain)) {
            holder.mTv24hourItemRain.setText("_");
            holder.mTemperatureLineView.setVisibility(View.GONE);
        } else {
            holder.mTemperatureLineView.setVisibility(View.VISIBLE);
            // Only the exact text "0" is shown as blank. "30" shows as "30%", and "0.0" would show
            // as "0.0%".
            if("0".equals(rain)){
              holder.mTv24hourItemRain.setText("");
            }else {
              holder.mTv24hourItemRain.setText(hourly.getRainProbability() + "%");
            }

            holder.mTemperatureLineView.setMaxTemperature(mMaxTemperature);
            holder.mTemperatureLineView.setMinTemperature(mMinTemperature);

            // The first row has no left segment and the last row has no right segment, nor has a
            // row toward a neighbour without temperature. For example, row 3 reads the
            // temperatures of rows 2 and 4.
            if (position == 0 || TextUtils.isEmpty(mTemperatureData.get(position - 1).getTemperature())) {
                holder.mTemperatureLineView.setHasPrev(false);
            } else {
                holder.mTemperatureLineView.setHasPrev(true);
                Hourly prevHourly = mTemperatureData.get(position - 1);
                // A neighbour's temperature that is not empty must be numeric text;
                // Float.parseFloat throws NumberFormatException on anything else.
                float prevTemp = Float.parseFloat(prevHourly.getTemperature());
                holder.mTemperatureLineView.setPrevTemperature(prevTemp);
            }

            // Because || short-circuits, position + 1 is read only when this row is not the last
            // one, so there is no index overflow.
            if (position == mTemperatureData.size() - 1
                    || TextUtils.isEmpty(mTemperatureData.get(position + 1).getTemperature())) {
                holder.mTemperatureLineView.setHasNext(false);
            } else {
                holder.mTemperatureLineView.setHasNext(true);
                Hourly nextHourly = mTemperatureData.get(position + 1);
                // Uses the same parse rule as the previous neighbour: numeric text, or
                // Float.parseFloat throws.
                float nextTemp = Float.parseFloat(nextHourly.getTemperature());
                holder.mTemperatureLineView.setNextTemperature(nextTemp);
            }

            // The check above guarantees this row's temperature is not empty, but it still has to
            // parse as a number.
            float currentTemp = Float.parseFloat(hourly.getTemperature());
            holder.mTemperatureLineView.setCurrentTemperature(currentTemp);
        }
    }

    /**
     * Holds the time, icon and rain-chance views and the line view, found by fixed ids in
     * item_detail_24hour_weather.
     */
    class TemperatureLineHolder extends RecyclerView.ViewHolder {

        public TextView mTv24hourItemTime;
        public ImageView mIv24hourItemIcon;
        public TextView mTv24hourItemRain;
        public TemperatureLineView mTemperatureLineView;

        public TemperatureLineHolder(View itemView) {
            super(itemView);
            mTv24hourItemTime = (TextView) itemView.findViewById(R.id.tv_24hour_item_time);
            mIv24hourItemIcon = (ImageView) itemView.findViewById(R.id.iv_24hour_item_icon);
            mTv24hourItemRain = (TextView) itemView.findViewById(R.id.tv_24hour_item_chance_rain);
            mTemperatureLineView = (TemperatureLineView) itemView.findViewById(R.id.tlv_24hour_item_temperature);
        }
    }

}
