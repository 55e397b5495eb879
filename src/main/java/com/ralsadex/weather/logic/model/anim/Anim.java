/*
 * Pairs a day DayType with a night DayType. The constructor sets both, setters replace either one,
 * and toString includes both. Either may be null, since nothing checks the arguments.
 */
package com.ralsadex.weather.logic.model.anim;

public class Anim {
    private DayType day;
    private DayType night;

    public Anim(DayType day, DayType night) {
        this.day = day;
        this.night = night;
    }

    public DayType getDay() {
        return day;
    }

    public void setDay(DayType day) {
        this.day = day;
    }

    public DayType getNight() {
        return night;
    }

    public void setNight(DayType night) {
        this.night = night;
    }

    @Override
    public String toString() {
        return "Anim{" +
                "day=" + day +
                ", night=" + night +
                '}';
    }

}
