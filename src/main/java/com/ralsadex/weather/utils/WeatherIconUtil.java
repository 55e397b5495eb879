/*
 * Maps a weather code from 1 to 44 to an image resource id and a background color string. Three
 * parallel tables are indexed by code - 1, and each row holds a day value and a night value, with
 * 0 or an empty string marking a missing variant. Both lookups take the day value unless it is
 * missing or night is asked for. In those cases they switch to the night value when one exists, so
 * a code with only one variant returns it at any time of day. Codes outside the tables yield icon
 * 0 or the color "#ffffff".
 */
package com.ralsadex.weather.utils;

import android.text.TextUtils;

import com.ralsadex.weather.R;

public class WeatherIconUtil {
    /**
     * A shared instance; the tables are instance fields, so callers read them through this object.
     */
    public static WeatherIconUtil INSTANCE = new WeatherIconUtil();

    /**
     * Row i holds {day icon, night icon} for code i + 1. The rows for codes 9, 10, 27 and 28 are
     * all 0, so those codes get no icon. Codes 1–6, 13, 14, 16, 17, 20, 21 and 23 have night 0,
     * and codes 33–44 have day 0.
     */
    private int[][] weatherIcon = {
            {R.mipmap.sunny, 0x0},//晴朗
            {R.mipmap.mostly_sunny, 0},//多数时间晴朗
            {R.mipmap.partly_sunny, 0},//局部晴朗
            {R.mipmap.intermittent_clouds, 0},//间歇云
            {R.mipmap.hazy_sunshine, 0},//朦胧阳光
            {R.mipmap.mostly_cloudy, 0},//多数时间多云
            {R.mipmap.cloudy, R.mipmap.cloudy_night},//多云
            {R.mipmap.dreary, R.mipmap.dreary_night},//阴沉
            {0, 0},//预留
            {0, 0},//预留
            {R.mipmap.fog, R.mipmap.fog_night},//雾
            {R.mipmap.showers, R.mipmap.showers_night},//小雨
            {R.mipmap.mostly_cloudy_showers, 0},//多数时间多云伴有阵雨
            {R.mipmap.partly_sunny_w_showers, 0},//局部晴朗伴有阵雨
            {R.mipmap.t_storms, R.mipmap.t_storms_night},//雷雨
            {R.mipmap.mostly_cloudy_w_t_storms, 0},//多数时间多云伴有雷雨
            {R.mipmap.partly_sunny_w_t_storms, 0},//局部晴朗伴有雷雨
            {R.mipmap.rain, R.mipmap.rain_night},//下雨
            {R.mipmap.flurries, R.mipmap.flurries_night},//飘雪
            {R.mipmap.mostly_cloudy_w_flurries, 0},//多数时间多云伴有雪花
            {R.mipmap.partly_sunny_w_flurries, 0},//局部晴朗伴有雪花
            {R.mipmap.snow, R.mipmap.snow_night},//降雪
            {R.mipmap.mostly_cloudy_w_snow, 0},//多数时间多云伴有降雪
            {R.mipmap.ice, R.mipmap.ice_night},//冰冻
            {R.mipmap.sleet, R.mipmap.sleet_night},//冰粒
            {R.mipmap.freezing_rain, R.mipmap.freezing_rain_night},//冰冻雨
            {0, 0},//预留
            {0, 0},//预留
            {R.mipmap.rain_and_snow, R.mipmap.rain_and_snow_night},//雨夹雪
            {R.mipmap.hot, R.mipmap.hot},//炎热
            {R.mipmap.cold, R.mipmap.cold},//寒冷
            {R.mipmap.windy, R.mipmap.windy_night},//有风
            {0, R.mipmap.clear},//晴朗
            {0, R.mipmap.mostly_clear},//多数时间晴朗
            {0, R.mipmap.partly_cloudy},//局部多云
            {0, R.mipmap.intermittent_clouds_night},//间歇性云
            {0, R.mipmap.hazy_moonlight},//朦胧的月光
            {0, R.mipmap.mostly_cloudy_night},//多数时间多云
            {0, R.mipmap.partly_cloudy_w_showers},//局部多云伴有阵雨
            {0, R.mipmap.mostly_cloudy_w_showers},//多数时间多云伴有阵雨
            {0, R.mipmap.partly_cloudy_w_t_storms},//局部多云伴有雷雨
            {0, R.mipmap.mostly_cloudy_w_t_storms_night},//多数时间多云伴有雷雨
            {0, R.mipmap.mostly_cloudy_w_flurries_night},//多数时间多云伴有雪花
            {0, R.mipmap.mostly_cloudy_w_snow_night},//多数时间多云伴有降雪
    };

    /**
     * This table must keep the same row order and count as weatherIcon, because getWeatherIcon
     * checks the index against weatherIcon.length for both tables; it is read when hasBlack is
     * true.
     */
    private int[][] weatherIcon_black = {
            {R.mipmap.sunny_black, 0x0},
            {R.mipmap.mostly_sunny_black, 0},
            {R.mipmap.partly_sunny_black, 0},
            {R.mipmap.intermittent_clouds_black, 0},
            {R.mipmap.hazy_sunshine_black, 0},
            {R.mipmap.mostly_cloudy_black, 0},
            {R.mipmap.cloudy_black, R.mipmap.cloudy_night_black},
            {R.mipmap.dreary_black, R.mipmap.dreary_night_black},
            {0, 0},
            {0, 0},
            {R.mipmap.fog_black, R.mipmap.fog_night_black},
            {R.mipmap.showers_black, R.mipmap.showers_night_black},
            {R.mipmap.mostly_cloudy_showers_black, 0},
            {R.mipmap.partly_sunny_w_showers_black, 0},
            {R.mipmap.t_storms_black, R.mipmap.t_storms_night_black},
            {R.mipmap.mostly_cloudy_w_t_storms_black, 0},
            {R.mipmap.partly_sunny_w_t_storms_black, 0},
            {R.mipmap.rain_black, R.mipmap.rain_night_black},
            {R.mipmap.flurries_black, R.mipmap.flurries_night_black},
            {R.mipmap.mostly_cloudy_w_flurries_black, 0},
            {R.mipmap.partly_sunny_w_flurries_black, 0},
            {R.mipmap.snow_black, R.mipmap.snow_night_black},
            {R.mipmap.mostly_cloudy_w_snow_black, 0},
            {R.mipmap.ice_black, R.mipmap.ice_night_black},
            {R.mipmap.sleet_black, R.mipmap.sleet_night_black},
            {R.mipmap.freezing_rain_black, R.mipmap.freezing_rain_night_black},
            {0, 0},
            {0, 0},
            {R.mipmap.rain_and_snow_black, R.mipmap.rain_and_snow_night_black},
            {R.mipmap.hot_black, R.mipmap.hot_black},
            {R.mipmap.cold_black, R.mipmap.cold_black},
            {R.mipmap.windy_black, R.mipmap.windy_night_black},
            {0, R.mipmap.clear_black},
            {0, R.mipmap.mostly_clear_black},
            {0, R.mipmap.partly_cloudy_black},
            {0, R.mipmap.intermittent_clouds_night_black},
            {0, R.mipmap.hazy_moonlight_black},
            {0, R.mipmap.mostly_cloudy_night_black},
            {0, R.mipmap.partly_cloudy_w_showers_black},
            {0, R.mipmap.mostly_cloudy_w_showers_black},
            {0, R.mipmap.partly_cloudy_w_t_storms_black},
            {0, R.mipmap.mostly_cloudy_w_t_storms_night_black},
            {0, R.mipmap.mostly_cloudy_w_flurries_night_black},
            {0, R.mipmap.mostly_cloudy_w_snow_night_black},
    };

    /**
     * Hex color strings per code, in the same {day, night} layout. An empty string marks a missing
     * variant, and the reserved codes carry "#ffffff" by day.
     */
    private String[][] colors = {
            {"#1ab5ff", ""}, //晴朗
            {"#66c8f3", ""}, //多数时间晴朗
            {"#66c8f3", ""}, //局部晴朗
            {"#66c8f3", ""}, //间歇云
            {"#8ca7b9", ""}, //朦胧阳光
            {"#09bb7c", ""}, //多数时间多云
            {"#09bb7c", "#0c2439"},//多云
            {"#8ca7b9", "#1f455d"}, //阴沉
            {"#ffffff", ""}, //预留
            {"#ffffff", ""}, //预留
            {"#8ca7b9", "#1f455d"}, //雾
            {"#6a7ed6", "#334e6e"}, //小雨
            {"#009994", ""},//多数时间多云伴有阵雨
            {"#009994", ""}, //局部晴朗伴有阵雨
            {"#4e8e9e", "#0c2439"}, //雷雨
            {"#4e8e9e", ""}, //多数时间多云伴有雷雨
            {"#4e8e9e", ""}, //局部晴朗伴有雷雨
            {"#6a7ed6", "#334e6e"}, //下雨
            {"#82b0e4", "#343666"}, //飘雪
            {"#79a7db", ""}, //多数时间多云伴有雪花
            {"#79a7db", ""},   //局部晴朗伴有雪花
            {"#82b0e4", "#343666"}, //降雪
            {"#79a7db", ""},  //多数时间多云伴有降雪
            {"#009cb4", "#004b67"}, //冰冻
            {"#79a7db", "#332646"}, //冰粒
            {"#79a7db", "#332646"}, //冰冻雨
            {"#ffffff", ""}, //预留
            {"#ffffff", ""}, //预留
            {"#79a7db", "#332646"}, //雨夹雪
            {"#e2c548", "#007688"}, //炎热
            {"#009cb4", "#004b67"},//寒冷
            {"#c4859a", "#003259"}, //有风
            {"", "#0a3760"},//晴朗
            {"", "#0a3760"},//多数时间晴朗
            {"", "#0a3760"},//局部多云
            {"", "#0a3760"},//间歇性云
            {"", "#0a3760"},//朦胧的月光
            {"", "#0c2439"},//多数时间多云
            {"", "#0c2439"},//局部多云伴有阵雨
            {"", "#0c2439"},//多数时间多云伴有阵雨
            {"", "#0c2439"},//局部多云伴有雷雨
            {"", "#0c2439"},//多数时间多云伴有雷雨
            {"", "#332646"},//多数时间多云伴有雪花
            {"", "#332646"}//多数时间多云伴有降雪
    };

    /**
     * @param code 天气代码:
     * 1- 晴朗
     * 2 - 多数时间晴朗
     * 3 - 局部晴朗
     * 4 - 间歇性云
     * 5 - 朦胧的阳光
     * 6 - 多数时间多云
     * 7 - 多云
     * 8 - 阴沉
     * 9 - 预留
     * 10 - 预留
     * 11 - 雾
     * 12 - 小雨
     * 13 - 多数时间多云伴有阵雨
     * 14 - 局部晴朗伴有阵雨
     * 15 - 雷雨
     * 16 - 多数时间多云伴有雷雨
     * 17 - 局部晴朗伴有雷雨
     * 18 - 下雨
     * 19 - 飘雪
     * 20 - 多数时间多云伴有雪花
     * 21 - 局部晴朗伴有雪花
     * 22 - 降雪
     * 23 - 多数时间多云伴有降雪
     * 24 - 冰冻
     * 25 - 冰粒
     * 26 - 冰冻雨
     * 27 - 预留
     * 28 - 预留
     * 29 - 雨夹雪
     * 30 - 炎热
     * 31 - 寒冷
     * 32 - 有风
     * 33 - 晴朗
     * 34 - 多数时间晴朗
     * 35 - 局部多云
     * 36 - 间歇性云
     * 37 - 朦胧的月光
     * 38 - 多数时间多云
     * 39 - 局部多云伴有阵雨
     * 40 - 多数时间多云伴有阵雨
     * 41 - 局部多云伴有雷雨
     * 42 - 多数时间多云伴有雷雨
     * 43 - 多数时间多云伴有雪花
     * 44 - 多数时间多云伴有降雪
     * @return 图标资源 id, 没有对应图标时为 0
     */
    public int getWeatherIcon(int code, boolean isDay, boolean hasBlack) {
        int res = 0;
        // The bound comes from weatherIcon.length, which is 44, so code 0, negative codes and
        // codes above 44 all return 0.
        if (code - 1 >= 0 && code - 1 < weatherIcon.length) {
            int[][] icon_list;
            if (hasBlack) {
                icon_list = weatherIcon_black;
            } else {
                icon_list = weatherIcon;
            }

            // Worked cases: code 1 at night has night 0 and keeps the sunny day icon. Code 33 by
            // day has day 0 and takes the night icon. Code 9 stays 0 either way.
            res = icon_list[code - 1][0];
            // A night request switches to the night icon only when that icon is non-zero; a
            // missing day icon also tries the night one.
            if (res == 0 || isDay == false) {
                if (icon_list[code - 1][1] != 0) {
                    res = icon_list[code - 1][1];
                }
            }
        }
        return res;
    }

    /**
     * Returns a #rrggbb string from the colors table, using the same day/night fallback as
     * getWeatherIcon.
     */
    public String getWeatherColor(int code, boolean isDay) {
        String color = "#ffffff";
        // Out-of-range codes keep the white default.
        if (code - 1 >= 0 && code - 1 < colors.length) {
            color = colors[code - 1][0];
            // Worked cases: code 7 at night gives "#0c2439". Code 2 at night keeps "#66c8f3"
            // because its night entry is empty. Code 33 by day gives "#0a3760".
            if (TextUtils.isEmpty(color) || isDay == false) {
                if (TextUtils.isEmpty(colors[code - 1][1]) == false) {
                    color = colors[code - 1][1];
                }
            }
        }
        return color;
    }

}
