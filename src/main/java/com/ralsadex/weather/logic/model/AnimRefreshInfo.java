/*
 * Carries an animation path and a day/night flag; until they are set, the path is null and the
 * flag says daytime.
 */
package com.ralsadex.weather.logic.model;

public class AnimRefreshInfo {
    private String animPath = null;
    private boolean isDayTime = true;

    public String getAnimPath() {
        return animPath;
    }

    public void setAnimPath(String animPath) {
        this.animPath = animPath;
    }

    public boolean isDayTime() {
        return isDayTime;
    }

    public void setDayTime(boolean dayTime) {
        this.isDayTime = dayTime;
    }
}
