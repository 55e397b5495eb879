/*
 * One day of a forecast read from JSON by Gson: maximum and minimum temperatures, real-feel
 * values, daytime details and sun times. Temperature getters return TemperatureUtil-converted
 * text, the Origin getters return StringUtil.removeDot text, and any missing level yields an empty
 * string. getSun never returns null because it creates an empty Sun on first use, so
 * getWeatherIcon and getWeekDay can read the offset from it without checks. Epoch values are in
 * seconds and are multiplied by 1000 before each TimeUtil call.
 */
package com.ralsadex.weather.logic.model.weather;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralsadex.weather.utils.StringUtil;
import com.ralsadex.weather.utils.TemperatureUtil;
import com.ralsadex.weather.utils.TimeUtil;
import com.ralsadex.weather.utils.WeatherIconUtil;

import java.text.DecimalFormat;

public class Daily {

    /**
     * EpochDate, in seconds; zero means unset and makes getWeekDay return an empty string.
     */
    @SerializedName("EpochDate")
    private long date;

    @SerializedName("Temperature")
    private WUnit temperature;

    @SerializedName("RealFeelTemperature")
    private WUnit realFeelTemperature;

    @SerializedName("Day")
    private Day day;

    @SerializedName("Sun")
    private Sun sun;


    public String getMaximum() {
        return temperature != null && temperature.maximum != null ?
                TemperatureUtil.getRealTemperature(temperature.maximum.value) : "";
    }

    /**
     * Writes the raw value in place only when both temperature and its maximum exist; otherwise
     * the call does nothing. getMaximum converts the new text on its next call; setMinimum follows
     * the same rule.
     */
    public void setMaximum(String maximum){
        if(temperature != null && temperature.maximum != null){
            temperature.maximum.value = maximum;
        }
    }

    public String getMinimum() {
        return temperature != null && temperature.minimum != null ?
                TemperatureUtil.getRealTemperature(temperature.minimum.value) : "";
    }

    public void setMinimum(String minimum){
        if(temperature != null && temperature.minimum != null){
            temperature.minimum.value = minimum;
        }
    }

    public String getOriginMaximum(){
        return temperature != null && temperature.maximum != null ? StringUtil.removeDot(temperature.maximum.value) : "";
    }

    public String getOriginMinimum(){
        return temperature != null && temperature.minimum != null ? StringUtil.removeDot(temperature.minimum.value) : "";
    }

    public String getMaximumRealFeelTemperature() {
        return realFeelTemperature != null && realFeelTemperature.maximum != null
                ? TemperatureUtil.getRealTemperature(realFeelTemperature.maximum.value) : "";
    }

    public String getMinimumRealFeelTemperature() {
        return realFeelTemperature != null && realFeelTemperature.minimum != null
                ? TemperatureUtil.getRealTemperature(realFeelTemperature.minimum.value) : "";
    }

    /**
     * Chooses the icon from the day's icon code and from whether it is daytime now according to
     * this day's sun times. The third argument is fixed at false, and a missing Day gives 0.
     */
    public int getWeatherIcon(){
        return day != null ? WeatherIconUtil.INSTANCE.getWeatherIcon(day.weatherType, getSun().isDayTime(), false) : 0;
    }

    public String getRainProbability(){
        return day != null ? day.rainProbability : "";
    }

    public String getRainPreciptation() {
        return day != null ? day.getRain() : "";
    }

    public String getWindSpeed() {
        return day != null ? day.getWindSpeed() : "";
    }

    public String getWeekDay(){
        return date != 0 ? TimeUtil.getWeekOfDate(date * 1000, getSun().getTimezoneOffset()) : "";
    }

    public void setDate(long date){
        this.date = date;
    }

    public Sun getSun(){
        if(sun == null){
            sun = new Sun();
        }
        return sun;
    }

    public static class Day {
        @SerializedName("Icon")
        public int weatherType;

        @SerializedName("RainProbability")
        public String rainProbability;

        @SerializedName("Wind")
        private Wind wind;

        @SerializedName("Rain")
        public BaseUnit rain;

        public String getRain() {

            return rain != null ? rain.value : "";
        }

        public String getWindSpeed() {
            return wind != null ? wind.getSpeed() : "";
        }

    }

    public static class Wind {
        @SerializedName("Speed")
        private BaseUnit speed;

        public String getSpeed() {
            return speed != null ? speed.value : "";
        }

    }

    public static class WUnit {
        @SerializedName("Maximum")
        public BaseUnit maximum;

        @SerializedName("Minimum")
        public BaseUnit minimum;
    }

    public static class Sun {
        @SerializedName("EpochRise")
        private long sunRise;

        @SerializedName("Rise")
        private String dateStr;

        @SerializedName("EpochSet")
        private long sunSet;

        /**
         * Takes the offset from the Rise string. The sign is plus when a plus appears after the
         * first character, otherwise minus, and the three characters starting at the last such
         * sign are kept. A Rise ending in +05:30 gives +05, so minutes are dropped; one ending in
         * -04:00 gives -04.
         */
        public String getTimezoneOffset() {
            if (!TextUtils.isEmpty(dateStr)) {
                String sign = "-";
                if (dateStr.indexOf("+") > 0) {
                    sign = "+";
                }
                int beginIndex = dateStr.lastIndexOf(sign);
                return dateStr.substring(beginIndex, beginIndex + 3);
            } 
            
            return "";
        }

        public String getSunRise() {
            return sunRise == 0 ? "" : TimeUtil.getHM(sunRise * 1000, getTimezoneOffset());
        }

        public String getSunSet() {
            return sunSet == 0 ? "" : TimeUtil.getHM(sunSet * 1000, getTimezoneOffset());
        }

        /**
         * Daylight length in hours with one decimal: rise and set 45,000 seconds apart give 12.5.
         * The pattern requires no integer digit, so 1,800 seconds gives .5; either time being zero
         * gives an empty string.
         */
        public String getDayTime() {
            if (sunRise != 0 && sunSet != 0) {
                DecimalFormat df = new DecimalFormat(".0");
                return df.format((float) (sunSet - sunRise) / 3600);
            } else {
                return "";
            }
        }

        /**
         * Now, sunrise and sunset, each in milliseconds, have TimeUtil.getYYMMDD of themselves
         * subtracted, and only the remainders are compared. With remainders of 21,600,000 for
         * rise, 64,800,000 for set and 43,200,000 for now, the result is 21,600,000 / 43,200,000 *
         * 100 = 50. The division runs only when rise < now < set, so the total is always positive.
         */
        public int getSunRisePercent() {
            long currentTime = System.currentTimeMillis() / 1000;
            long YYMMDDTime = TimeUtil.getYYMMDD(currentTime * 1000, getTimezoneOffset());
            currentTime = currentTime * 1000 - YYMMDDTime;
            long sunPhaseStartTime = sunRise * 1000 - TimeUtil.getYYMMDD(sunRise * 1000, getTimezoneOffset());
            long sunPhaseEndTime = sunSet * 1000 - TimeUtil.getYYMMDD(sunSet * 1000, getTimezoneOffset());

            if (currentTime <= sunPhaseStartTime) {
                return 0;
            } else if (currentTime >= sunPhaseEndTime) {
                return 100;
            } else {
                float cur = currentTime - sunPhaseStartTime;
                float total = sunPhaseEndTime - sunPhaseStartTime;
                return (int) ((cur / total) * 100);
            }
        }

        /**
         * Uses the same remainders as getSunRisePercent; both bounds count as daytime, so a now
         * equal to the rise or set remainder gives true.
         */
        public boolean isDayTime() {
            long currentTime = System.currentTimeMillis() / 1000;
            long YYMMDDTime = TimeUtil.getYYMMDD(currentTime * 1000, getTimezoneOffset());
            currentTime = currentTime * 1000 - YYMMDDTime;
            long sunPhaseStartTime = sunRise * 1000 - TimeUtil.getYYMMDD(sunRise * 1000, getTimezoneOffset());
            long sunPhaseEndTime = sunSet * 1000 - TimeUtil.getYYMMDD(sunSet * 1000, getTimezoneOffset());
            return sunPhaseStartTime <= currentTime && sunPhaseEndTime >= currentTime;
        }
    }
}
