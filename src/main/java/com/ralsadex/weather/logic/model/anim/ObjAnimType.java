package com.ralsadex.weather.logic.model.anim;

/**
 * One property animation of a moving object: the view property, its start and end values, the
 * duration in ms, the repeat count and the repeat mode (1 restart, else reverse).
 */
public class ObjAnimType {
    private String obj;
    private float start;
    private float end;
    private long duration;
    private int repeatCount;
    private int repeatMode;

    public String getObj() {
        return obj;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public long getDuration() {
        return duration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getRepeatMode() {
        return repeatMode;
    }
}
