/*
 * Describes one city in two ways: Gson fills it from location-search JSON (Key, LocalizedName,
 * AdministrativeArea, SupplementalAdminAreas, Details), and ORMLite stores it in tb_cityinfo. Only
 * fields marked with DatabaseField are persisted, so temperature, weatherType and the nested area
 * and details objects come back as defaults when a row is read from the database. Cached weather
 * JSON is kept as a raw string in weatherData and is parsed again on demand by isDayTime.
 */
package com.ralsadex.weather.logic.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralsadex.weather.logic.model.weather.Daily;
import com.ralsadex.weather.logic.model.weather.WeatherInfo;
import com.ralsadex.weather.utils.TemperatureUtil;

import java.util.List;

@DatabaseTable(tableName = "tb_cityinfo")
public class CityInfo {

    /**
     * String primary key set by callers; it is separate from locationId, and both are stored.
     */
    @DatabaseField(id = true)
    private String id;

    /**
     * 当前温度
     */
    private String temperature;

    /**
     * 天气状态，如晴/雨/雪
     */
    private int weatherType = 0;

    /**
     * 城市名称
     */
    @SerializedName("LocalizedName")
    @DatabaseField(columnName = "city_name")
    private String cityName = "";

    @SerializedName("Key")
    @DatabaseField(columnName = "location_id")
    private String locationId;

    @DatabaseField(columnName = "refresh_time")
    private long refreshTime;

    /**
     * Raw weather JSON for this city; isDayTime deserialises it into WeatherInfo on every call.
     */
    @DatabaseField(columnName = "weather_data")
    private String weatherData;

    @DatabaseField(columnName = "source_type")
    private int sourceType;

    @DatabaseField(columnName = "language")
    private String language;

    @DatabaseField(columnName = "time_zone")
    private String timeZone;

    @SerializedName("AdministrativeArea")
    private SupplementalAdminAreas administrativeArea;

    @SerializedName("SupplementalAdminAreas")
    private List<SupplementalAdminAreas> supplementalAdminAreas;

    @SerializedName("Details")
    private Details details;

    public CityInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public String getTemperature() {
        // Null or empty gives an empty string; anything else goes through
        // TemperatureUtil.getRealTemperature. The stored text stays as received, and only the
        // returned value is converted.
        return !TextUtils.isEmpty(temperature) ? TemperatureUtil.getRealTemperature(temperature) : "";
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getWeatherData() {
        return weatherData;
    }

    public void setWeatherData(String weatherData) {
        this.weatherData = weatherData;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns daytime when no weather JSON is stored. Otherwise the JSON is parsed on every call,
     * and the answer comes from the first daily entry's Sun, which compares the current clock with
     * its sunrise and sunset. The result can therefore change over time without any setter being
     * called, and the parsed data must contain at least one daily entry.
     */
    public boolean isDayTime() {
        boolean isDayTime = true;
        if (!TextUtils.isEmpty(weatherData)) {
            WeatherInfo weatherInfo = new Gson().fromJson(weatherData, WeatherInfo.class);
            Daily d = weatherInfo.getDailyList().get(0);
            isDayTime = d.getSun().isDayTime();
        }
        return isDayTime;
    }

    public String getAdministrativeArea() {
        // Only the localized name of the area is exposed; a missing AdministrativeArea gives an
        // empty string rather than null.
        return administrativeArea != null ? administrativeArea.getLocalizedName() : "";
    }

    public Details getDetails() {
        return details;
    }

    public SupplementalAdminAreas getSupplementalAdminAreas(){
        // A missing or empty list gives an empty instance whose name is null. Otherwise only the
        // first entry is used.
        return supplementalAdminAreas == null || supplementalAdminAreas.isEmpty() ? new SupplementalAdminAreas() : supplementalAdminAreas.get(0);
    }

    /**
     * Used for both AdministrativeArea and each SupplementalAdminAreas entry, because only
     * LocalizedName is read from either.
     */
    public static class SupplementalAdminAreas {
        @SerializedName("LocalizedName")
        private String localizedName;

        public String getLocalizedName() {
            return localizedName;
        }
    }

    /**
     * Holds only CanonicalLocationKey from the Details object; Gson skips any other keys in that
     * object.
     */
    public static class Details {
        @SerializedName("CanonicalLocationKey")
        private String canonicalLocationKey;

        public String getCanonicalLocationKey() {
            return canonicalLocationKey;
        }
    }
}
