/*
 * Describes one scene by a background string, a foreground string and lists of ObjAnim and
 * FrameAnim entries, all supplied to the constructor and replaceable by setters. The lists are
 * stored as the same references passed in, so later changes to a caller's list also appear here.
 * toString joins all four values and quotes the two strings.
 */
package com.ralsadex.weather.logic.model.anim;

import java.util.List;

public class DayType {
    private String background;
    private String foreground;
    private List<ObjAnim> objAnim;
    private List<FrameAnim> frameAnim;

    public DayType(String background, String foreground, List<ObjAnim> objAnim, List<FrameAnim> frameAnim) {
        this.background = background;
        this.foreground = foreground;
        this.objAnim = objAnim;
        this.frameAnim = frameAnim;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getForeground() {
        return foreground;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public List<ObjAnim> getObjAnim() {
        return objAnim;
    }

    public void setObjAnim(List<ObjAnim> objAnim) {
        this.objAnim = objAnim;
    }

    public List<FrameAnim> getFrameAnim() {
        return frameAnim;
    }

    public void setFrameAnim(List<FrameAnim> frameAnim) {
        this.frameAnim = frameAnim;
    }

    @Override
    public String toString() {
        return "DayType{" +
                "background='" + background + '\'' +
                ", foreground='" + foreground + '\'' +
                ", objAnim=" + objAnim +
                ", frameAnim=" + frameAnim +
                '}';
    }
}
