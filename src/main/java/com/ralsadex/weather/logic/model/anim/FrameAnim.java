package com.ralsadex.weather.logic.model.anim;

/**
 * A frame animation of a scene's config.json: the folder of its frames 1.png to N.png, its size
 * and margins in dp, and how long the first, middle and last frames show in ms.
 */
public class FrameAnim {
    private String src;
    private int width;
    private int height;
    private int top;
    private int left;
    private int right;
    private int startDuration;
    private int middleDuration;
    private int endDuration;

    public String getSrc() {
        return src;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getStartDuration() {
        return startDuration;
    }

    public int getMiddleDuration() {
        return middleDuration;
    }

    public int getEndDuration() {
        return endDuration;
    }
}
