/*
 * Holds one city's parsed weather response as hourly, daily, current and index lists. Gson fills
 * most fields through their SerializedName keys, and indicesList is filled through setIndicesList.
 * Each getter checks its list and returns placeholder entries when the list is null or empty, so
 * callers can index the first element without checking. The placeholder daily and hourly entries
 * carry real dates counted from the moment of the call, in seconds since the epoch, so date labels
 * still render before any data arrives.
 */
package com.ralsadex.weather.logic.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralsadex.weather.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo implements Parcelable {
    @SerializedName("hourly")
    private List<Hourly> hourlyList;
    @SerializedName("daily")
    private List<Daily> dailyList;

    /**
     * Has no SerializedName, so it is filled through setIndicesList or by a JSON key equal to the
     * field name.
     */
    private List<Indices> indicesList;

    /**
     * The "current" key holds an array, and only its first element is ever read.
     */
    @SerializedName("current")
    private List<Current> currentWeather;

    public WeatherInfo() {
    }

    protected WeatherInfo(Parcel in) {

    }

    public static final Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel in) {
            return new WeatherInfo(in);
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Returns the first element, or a new blank Current when the list is null or empty; the
     * default is rebuilt on every call, so changes made to it are not kept.
     */
    public Current getCurrentWeather() {
        return currentWeather != null && currentWeather.size() > 0 ? currentWeather.get(0) : getDefaultCurrentWeather();
    }

    /**
     * When the list is missing or empty, a new five-day default list is built on each call, so
     * setters applied to its entries are lost on the next call.
     */
    public List<Daily> getDailyList() {
        return dailyList != null && dailyList.size() > 0 ? dailyList : getDefaultDailyWeather();
    }

    public List<Hourly> getHourList() {
        return hourlyList != null && hourlyList.size() > 0 ? hourlyList : getDefaultHourlyWeather();
    }

    public List<Indices> getIndicesList() {
        return indicesList != null && indicesList.size() > 0 ? indicesList : getDefaultIndices();
    }

    public void setIndicesList(List<Indices> indicesList) {
        this.indicesList = indicesList;
    }

    private Current getDefaultCurrentWeather() {
        return new Current();
    }

    /**
     * Five entries, today plus the next four days, with each date in seconds because the
     * millisecond sum is divided by 1000.
     */
    private List<Daily> getDefaultDailyWeather() {
        List<Daily> dailyList = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (int index = 0; index < 5; index++) {
            Daily dailyWea = new Daily();
            // Day offsets in ms, turned into seconds: index 1 gives now + 86,400,000 ms.
            dailyWea.setDate((index * TimeUtil.TIME_DAY + currentTime) / 1000);
            dailyList.add(dailyWea);
        }
        return dailyList;
    }

    private List<Hourly> getDefaultHourlyWeather() {
        List<Hourly> hourlyList = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (int index = 0; index < 24; index++) {
            Hourly hourlyWea = new Hourly();
            // Twenty-four entries one TIME_HOUR apart starting now, converted to seconds the same
            // way as the daily dates.
            hourlyWea.setDate((index * TimeUtil.TIME_HOUR + currentTime) / 1000);
            hourlyList.add(hourlyWea);
        }
        return hourlyList;
    }

    /**
     * Four blank Indices, so views that show four index cells always get four items.
     */
    private List<Indices> getDefaultIndices() {
        List<Indices> indicesList = new ArrayList<>();
        for (int index = 0; index < 4; index++) {
            Indices indices = new Indices();
            indicesList.add(indices);
        }
        return indicesList;
    }
}
