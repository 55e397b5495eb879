/*
 * Binds a list of CityInfo entries to RecyclerView rows, inflating a layout id chosen by the
 * caller for every row. A layout may lack some views, so the administrative-area text and the
 * weather icon are null-checked. An entry named "add_city" becomes an add tile. Other entries show
 * a name, a temperature, and a weather icon and background picked by weather type, plus a location
 * marker for source type 0 and a delete button for source type 1 while delete mode is on. Each row
 * stores its position as a tag, which the shared click and long-click handlers read back; both
 * handlers do nothing in delete mode.
 */
package com.ralsadex.weather.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.weather.R;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.logic.model.RecyclerViewItemClickListener;
import com.ralsadex.weather.logic.model.RecyclerViewItemLongClickListener;
import com.ralsadex.weather.utils.WeatherIconUtil;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    private List<CityInfo> mCityData;
    /**
     * Gets row clicks and delete-button clicks. It must be set before a delete button can be
     * tapped, because that button's handler calls it with no null check.
     */
    RecyclerViewItemClickListener mItemClickListener;
    RecyclerViewItemLongClickListener mItemLongClickListener;
    /**
     * Delete mode. onBindViewHolder reads it, so rows already on screen change only when they are
     * bound again after setIsShowDelBtn.
     */
    private boolean mIsShowDelete = false;
    /**
     * Rows are looked up by fixed ids in CityHolder, so any id this layout lacks leaves that
     * holder field null.
     */
    int mLayoutID = 0;

    public CityAdapter(Context context, List<CityInfo> cityData, int layoutID) {
        mContext = context;
        mCityData = cityData;
        mLayoutID = layoutID;
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the layout's root view are not applied to
        // the row.
        View view = View.inflate(mContext, mLayoutID, null);
        // This one adapter listens for every row, and it tells rows apart by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new CityHolder(view);
    }

    @Override
    public int getItemCount() {
        return mCityData.size();
    }

    @Override
    public void onBindViewHolder(CityHolder holder, final int position) {
        // The position at bind time. onClick and onLongClick cast it back to int, and a recycled
        // row gets a new tag when it is bound again.
        holder.itemView.setTag(position);
        CityInfo cityInfo = mCityData.get(position);
        String cityName = cityInfo.getCityName();

        if (!TextUtils.isEmpty(cityName)) {
            // In this branch the weather icon is not null-checked, so any layout that shows the
            // add entry must contain it. Every view is reset here because the holder may have been
            // used by a city row before.
            if (cityName.equals("add_city")) { //"+"添加城市的item
                holder.mAddIcon.setVisibility(View.VISIBLE);
                holder.mLocationIcon.setVisibility(View.GONE);
                holder.mTvCityItemName.setVisibility(View.GONE);
                holder.mTvCityItemTemperature.setVisibility(View.GONE);
                holder.mIvCityItemWeatherIcon.setVisibility(View.INVISIBLE);
                holder.mDelIcon.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(Color.parseColor("#E5F7FF"));
            } else {
                holder.mTvCityItemName.setText(cityName);
                if (holder.mTvCityItemAdministrativeArea != null) {
                    holder.mTvCityItemAdministrativeArea.setText(cityInfo.getAdministrativeArea());
                }
                // Only layouts that have a weather icon get the full city display. In other
                // layouts only the name and the area are set.
                if (holder.mIvCityItemWeatherIcon != null) { //城市Item

                    holder.itemView.setBackgroundColor(Color.parseColor("#1ab5ff"));

                    // Views are made visible again because the holder may have been used by the
                    // add tile before. The location and delete icons are set again further down.
                    holder.mAddIcon.setVisibility(View.GONE);
                    holder.mLocationIcon.setVisibility(View.VISIBLE);
                    holder.mTvCityItemName.setVisibility(View.VISIBLE);
                    holder.mTvCityItemTemperature.setVisibility(View.VISIBLE);
                    holder.mIvCityItemWeatherIcon.setVisibility(View.VISIBLE);
                    holder.mDelIcon.setVisibility(View.VISIBLE);

                    String temperature = cityInfo.getTemperature();
                    int weatherType = cityInfo.getWeatherType();
                    // A weather type of 0 hides the icon but keeps its space, and the background
                    // stays the default colour set above. Any other type gets its icon and
                    // background colour from WeatherIconUtil, based on whether it is daytime.
                    if (weatherType == 0) {
                        holder.mIvCityItemWeatherIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mIvCityItemWeatherIcon.setVisibility(View.VISIBLE);
                        holder.mIvCityItemWeatherIcon.setImageResource(
                                WeatherIconUtil.INSTANCE.getWeatherIcon(weatherType,
                                        cityInfo.isDayTime(), false));
                        //根据天气Code，动态显示城市Item背景
                        holder.itemView.setBackgroundColor(
                                Color.parseColor(WeatherIconUtil.INSTANCE.getWeatherColor(weatherType,
                                        cityInfo.isDayTime())));
                    }
                    // For example, an empty temperature shows as "_ _°" and "21" shows as "21°".
                    if (TextUtils.isEmpty(temperature)) {
                        temperature = "_ _";
                    }

                    holder.mTvCityItemTemperature.setText(temperature + "°");

                    //如果当前城市是定位城市,则显示定位图标
                    if (cityInfo.getSourceType() == 0) {
                        holder.mLocationIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.mLocationIcon.setVisibility(View.INVISIBLE);
                    }

                    //如果处于删除模式，并且当前城市是自选城市，则显示删除按钮
                    if (mIsShowDelete && cityInfo.getSourceType() == 1) {
                        holder.mDelIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.mDelIcon.setVisibility(View.GONE);
                    }

                    // A new listener is made on each bind, and it holds that bind's position, so a
                    // delete click reports the row's position as of its last bind.
                    holder.mDelIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemClickListener.onDelClick(view, position);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // In delete mode a tap on the row itself is ignored, so only the delete button acts.
        if (mItemClickListener != null && !mIsShowDelete) {
            mItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnItemClickListener(RecyclerViewItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(RecyclerViewItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    public void setIsShowDelBtn(boolean isShow) {
        mIsShowDelete = isShow;
    }

    public boolean getIsShowDelBtn() {
        return mIsShowDelete;
    }

    @Override
    public boolean onLongClick(View v) {
        if (mItemLongClickListener != null && !mIsShowDelete) {
            mItemLongClickListener.onItemLongClick(v, (int) v.getTag());
        }
        // Returning false leaves the long press unconsumed, so Android also performs a click when
        // the finger lifts, and onClick runs after onItemLongClick.
        return false;
    }

    /**
     * Any field whose id is not in the inflated layout is null. onBindViewHolder null-checks only
     * the administrative-area text and the weather icon.
     */
    class CityHolder extends RecyclerView.ViewHolder {

        public TextView mTvCityItemName;
        public ImageView mIvCityItemWeatherIcon;
        public TextView mTvCityItemTemperature;
        public TextView mTvCityItemAdministrativeArea;
        public ImageView mDelIcon;
        public ImageView mLocationIcon;
        public ImageView mAddIcon;

        public CityHolder(View itemView) {
            super(itemView);
            mTvCityItemName = (TextView) itemView.findViewById(R.id.tv_city_item_name);
            mIvCityItemWeatherIcon = (ImageView) itemView.findViewById(R.id.iv_city_item_weather);
            mTvCityItemTemperature = (TextView) itemView.findViewById(R.id.tv_city_item_temperature);
            mTvCityItemAdministrativeArea =
                    (TextView) itemView.findViewById(R.id.tv_city_item_administrativeArea);
            mDelIcon = (ImageView) itemView.findViewById(R.id.btn_del);
            mLocationIcon = (ImageView) itemView.findViewById(R.id.location_tip);
            mAddIcon = (ImageView) itemView.findViewById(R.id.add);
        }
    }
}
