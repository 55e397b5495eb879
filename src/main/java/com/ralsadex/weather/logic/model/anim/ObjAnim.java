package com.ralsadex.weather.logic.model.anim;

import java.util.List;

/**
 * A moving object of a scene's config.json: its image, size and margins in dp, and the property
 * animations it runs.
 */
public class ObjAnim {
    private String src;
    private int width;
    private int height;
    private int top;
    private int left;
    private int right;
    private List<ObjAnimType> anim;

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

    public List<ObjAnimType> getAnim() {
        return anim;
    }
}
