/*
 * Static shortcuts that build a float ObjectAnimator on a view's alpha or translationY and start
 * it at once, making a new animator on each call. Without a range, alpha fades from 0 to 1, and
 * translationY slides up to a resting offset of 0. The slide starts 100 pixels down over 1000 ms
 * when no duration is given, and 50 pixels down when one is.
 */
package com.ralsadex.weather.ui.anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtil {
    public static void setAlphaAnim(View view) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnim.setDuration(1000).start();
    }

    public static void setAlphaAnim(View view, int duration) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f,
                1f);
        alphaAnim.setDuration(duration).start();
    }

    public static void setAlphaAnim(View view, int duration, float from, float to) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", from,
                to);
        alphaAnim.setDuration(duration).start();
    }

    public static void setTranslationYAnim(View view) {
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(view, "translationY",
                100f, 0f);
        upAnim.setDuration(1000).start();
    }

    public static void setTranslationYAnim(View view, int duration) {
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(view, "translationY",
                50f, 0f);
        upAnim.setDuration(duration).start();
    }

    public static void setTranslationYAnim(View view, int duration, float from) {
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(view, "translationY",
                from, 0f);
        upAnim.setDuration(duration).start();
    }

    /**
     * With both ends given, the view can finish away from its layout position.
     */
    public static void setTranslationYAnim(View view, int duration, float from, float to) {
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(view, "translationY",
                from, to);
        upAnim.setDuration(duration).start();
    }
}
