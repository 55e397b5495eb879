/*
 * Third tab variant: it forwards both drawables and its position to the base class and then sets
 * MAX_DEGREE to 0.
 */
package com.ralsadex.weather.ui.anim;

import android.graphics.drawable.Drawable;

public class ThirdTabDrawable extends BaseTabDrawable {

    public ThirdTabDrawable(Drawable nDrawable, Drawable sDrawable, int selfPosition) {
        super(nDrawable, sDrawable, selfPosition);
        // Set only after super() completes.
        MAX_DEGREE = 0;
    }

}
