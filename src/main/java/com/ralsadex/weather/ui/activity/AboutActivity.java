/*
 * Shows the about screen full screen, with its view supplied by AboutActivityDelegate. When it
 * stops because the screen turned off or the app left the foreground, it posts
 * EVENT_WINDOW_FOCUS_CHANGED with true on the RxBus so subscribers elsewhere can react.
 */
package com.ralsadex.weather.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.ralsadex.mvp.presenter.ActivityPresenter;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.weather.delegate.AboutActivityDelegate;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.utils.AppStatusUtil;

public class AboutActivity extends ActivityPresenter<AboutActivityDelegate>{

    @Override
    protected Class<AboutActivityDelegate> getDelegateClass() {
        return AboutActivityDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set after super.onCreate, on the window that the delegate's view is attached
        // to.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isScreenOn = AppStatusUtil.isScreenOn(this);
        boolean isRunningForeground = AppStatusUtil.isRunningForeground(this);
        // Stopping while the screen is on and the app is still in front, for example when moving
        // to another activity of the app, posts nothing.
        if (!isScreenOn || !isRunningForeground) {
            //发送回调
            RxBusHelper.get().post(ActionEvent.EVENT_WINDOW_FOCUS_CHANGED, true);
        }
    }
}
