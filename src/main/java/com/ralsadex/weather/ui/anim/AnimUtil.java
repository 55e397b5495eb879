package com.ralsadex.weather.ui.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fire-and-forget animation helpers. Each animator starts at once and is not returned, so callers
 * cannot cancel it.
 */
public class AnimUtil {
    /**
     * Fades in from transparent to opaque over one second.
     */
    public static void setAlphaAnim(View view) {
        ObjectAnimator mAlphShowAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        mAlphShowAnim.setDuration(1000).start();
    }

    public static void setAlphaAnim(View view, int duration) {
        ObjectAnimator mAlphShowAnim = ObjectAnimator.ofFloat(view, "alpha", 0f,
                1f);
        mAlphShowAnim.setDuration(duration).start();
    }

    public static void setAlphaAnim(View view, int duration, float from, float to) {
        ObjectAnimator mAlphShowAnim = ObjectAnimator.ofFloat(view, "alpha", from,
                to);
        mAlphShowAnim.setDuration(duration).start();
    }

    /**
     * Slides up from 100 px below the view's resting position over one second.
     */
    public static void setTranslationYAnim(View view) {
        ObjectAnimator mUpAnim = ObjectAnimator.ofFloat(view, "translationY",
                100f, 0f);
        mUpAnim.setDuration(1000).start();
    }

    /**
     * Same slide, but from only 50 px below.
     */
    public static void setTranslationYAnim(View view, int duration) {
        ObjectAnimator mUpAnim = ObjectAnimator.ofFloat(view, "translationY",
                50f, 0f);
        mUpAnim.setDuration(duration).start();
    }

    public static void setTranslationYAnim(View view, int duration, float from) {
        ObjectAnimator mUpAnim = ObjectAnimator.ofFloat(view, "translationY",
                from, 0f);
        mUpAnim.setDuration(duration).start();
    }

    public static void setTranslationYAnim(View view, int duration, float from, float to) {
        ObjectAnimator mUpAnim = ObjectAnimator.ofFloat(view, "translationY",
                from, to);
        mUpAnim.setDuration(duration).start();
    }
}
