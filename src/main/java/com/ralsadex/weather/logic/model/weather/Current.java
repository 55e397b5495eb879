/*
 * Current conditions read from JSON by Gson. Getters unwrap each nested Metric unit into a string
 * and return an empty string when any level is missing. Temperature, real-feel and dew point go
 * through TemperatureUtil.getRealTemperature, while the origin temperature and pressure only go
 * through StringUtil.removeDot. Visibility and wind speed are returned as received.
 */
package com.ralsadex.weather.logic.model.weather;

import com.google.gson.annotations.SerializedName;
import com.ralsadex.weather.utils.StringUtil;
import com.ralsadex.weather.utils.TemperatureUtil;

public class Current {

    @SerializedName("WeatherText")
    private String weatherText ="";

    @SerializedName("WeatherIcon")
    private int weatherType;

    /**
     * weather current md5
     */
    @SerializedName("Dymd5")
    private String animMD5 ="";

    @SerializedName("Temperature")
    private WUnit temperature;

    @SerializedName("RealFeelTemperature")
    private WUnit realFeelTemperature;

    @SerializedName("Wind")
    private Wind wind;

    /**
     * Like RelativeHumidity below, this field has no SerializedName, so Gson matches the JSON key
     * by the field name itself. The empty default stays when the key is absent.
     */
    private String UVIndex = "";

    @SerializedName("DewPoint")
    private WUnit dewPoint;

    @SerializedName("Visibility")
    private WUnit visibility;

    @SerializedName("Pressure")
    private WUnit pressure;

    /**
     * 湿度
     */
    private String RelativeHumidity ="";

    public String getWeatherText() {
        return weatherText;
    }

    public int getWeatherType(){
        return weatherType;
    }

    public String getAnimMD5(){
        return animMD5;
    }

    public String getTemperature() {
        return temperature != null && temperature.metric != null ? TemperatureUtil.getRealTemperature(temperature.metric.value) : "";
    }

    public String getOriginTemperature(){
        // Returns the same temperature value as getTemperature, but only passed through
        // StringUtil.removeDot, without TemperatureUtil conversion.
        return temperature != null && temperature.metric != null ? StringUtil.removeDot(temperature.metric.value) : "";
    }

    public String getRealFeelTemperature() {
        return realFeelTemperature != null && realFeelTemperature.metric != null
                ? TemperatureUtil.getRealTemperature(realFeelTemperature.metric.value) : "";
    }

    //风速
    public String getWindSpeed() {
        return wind != null ? wind.getSpeed() : "";
    }

    public String getUVIndex(){
        return UVIndex;
    }

    public String getDewPoint(){
        return dewPoint != null && dewPoint.metric != null ? TemperatureUtil.getRealTemperature(dewPoint.metric.value) : "";
    }

    public String getVisibility(){
        return visibility != null && visibility.metric != null ? visibility.metric.value : "";
    }

    public String getPressure(){
        return pressure != null && pressure.metric != null ? StringUtil.removeDot(pressure.metric.value): "";
    }

    public String getHumidity(){
        return RelativeHumidity;
    }

    /**
     * Wraps only the Metric member of a JSON measurement; Gson ignores any other keys beside it.
     */
    public static class WUnit {
        @SerializedName("Metric")
        public BaseUnit metric;
    }

    /**
     * Only Speed is read; its Metric value is returned as text, or as an empty string when
     * missing.
     */
    public static class Wind {
        @SerializedName("Speed")
        private WUnit speed;

        public String getSpeed() {
            return speed != null && speed.metric != null ? speed.metric.value : "";
        }

    }

}
