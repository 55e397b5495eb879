/*
 * Delegate for the about screen. It supplies only its layout.
 */
package com.ralsadex.weather.delegate;

import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;

public class AboutActivityDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_about;
    }
}
