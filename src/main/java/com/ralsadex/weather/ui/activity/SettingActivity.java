/*
 * Runs the settings screen through ActivityPresenter, with SettingActivityDelegate as its view
 * class, in full-screen mode. When the activity stops while the screen is off or the app has left
 * the foreground, it posts EVENT_WINDOW_FOCUS_CHANGED with the value true on the RxBus.
 */
package com.ralsadex.weather.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.ralsadex.mvp.presenter.ActivityPresenter;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.weather.delegate.SettingActivityDelegate;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.utils.AppStatusUtil;

public class SettingActivity extends ActivityPresenter<SettingActivityDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is requested only after super.onCreate has run the presenter's own creation
        // steps.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected Class<SettingActivityDelegate> getDelegateClass() {
        return SettingActivityDelegate.class;
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isScreenOn = AppStatusUtil.isScreenOn(this);
        boolean isRunningForeground = AppStatusUtil.isRunningForeground(this);
        // Either condition is enough to post. A stop with the screen on and the app still in
        // front, such as opening another activity of this app, posts nothing.
        if (!isScreenOn || !isRunningForeground) {
            RxBusHelper.get().post(ActionEvent.EVENT_WINDOW_FOCUS_CHANGED, true);
        }
    }
}
