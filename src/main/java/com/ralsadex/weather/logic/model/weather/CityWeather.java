/*
 * Short weather summary for one location key, holding a metric temperature and a weather icon
 * code.
 */
package com.ralsadex.weather.logic.model.weather;

import com.google.gson.annotations.SerializedName;

public class CityWeather {

    @SerializedName("Key")
    private String locationId;

    @SerializedName("Temperature")
    private WUnit temperature;

    @SerializedName("WeatherIcon")
    private String weatherType;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public int getWeatherType() {
        // The icon code arrives as a string; Integer.valueOf throws NumberFormatException if it is
        // null or not a number.
        return Integer.valueOf(weatherType);
    }

    public String getTemperature() {
        return temperature != null ? temperature.metric.value : "";
    }

    public static class WUnit {
        @SerializedName("Metric")
        public BaseUnit metric;
    }
}
