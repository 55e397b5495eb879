/*
 * One hour of a forecast read from JSON by Gson. getDate formats EpochDateTime, given in seconds,
 * as an hour using the offset parsed from the DateTime string, and a zero time gives an empty
 * string. The temperature is converted by TemperatureUtil.
 */
package com.ralsadex.weather.logic.model.weather;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralsadex.weather.utils.TemperatureUtil;
import com.ralsadex.weather.utils.TimeUtil;
import com.ralsadex.weather.utils.WeatherIconUtil;


public class Hourly {

    @SerializedName("DateTime")
    private String dateTimeStr;

    @SerializedName("EpochDateTime")
    private long dateTime;

    @SerializedName("Temperature")
    private BaseUnit temperature;

    @SerializedName("WeatherIcon")
    private int weatherType;

    @SerializedName("RainProbability")
    private String rainProbability = "";

    public String getTemperature() {
        return temperature != null ? TemperatureUtil.getRealTemperature(temperature.value) : "";
    }

    public String getDate() {
        if (dateTime != 0) {
            return TimeUtil.getH(dateTime * 1000, getTimezoneOffset());
        }
        return "";
    }

    /**
     * Takes seconds, because getDate multiplies the value by 1000.
     */
    public void setDate(long date){
        dateTime = date;
    }

    /**
     * The daytime flag is fixed at true, so the daytime icon is requested whatever the hour.
     */
    public int getWeatherIcon() {
        return WeatherIconUtil.INSTANCE.getWeatherIcon(weatherType, true, false);
    }

    public String getRainProbability() {
        return rainProbability;
    }

    /**
     * Same parsing as Daily.Sun.getTimezoneOffset: a DateTime ending in +08:00 gives +08.
     */
    public String getTimezoneOffset() {
        if (!TextUtils.isEmpty(dateTimeStr)) {
            String sign = "-";
            if (dateTimeStr.indexOf("+") > 0) {
                sign = "+";
            }
            int beginIndex = dateTimeStr.lastIndexOf(sign);
            return dateTimeStr.substring(beginIndex, beginIndex + 3);
        } else {
            return "";
        }
    }
}
