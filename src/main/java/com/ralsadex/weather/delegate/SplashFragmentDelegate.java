/*
 * Splash screen delegate that inflates fragment_splash and, during widget setup, sets the bound
 * bottom view's height to the navigation bar height.
 */
package com.ralsadex.weather.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;
import com.ralsadex.weather.utils.NavigationUtil;

public class SplashFragmentDelegate extends AppDelegate {
    @BindView(R.id.bottom_view)
    View mBottomView;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The cast needs the view's parent to be a RelativeLayout, and mBottomView must already be
        // bound at this point.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomView.getLayoutParams();
        layoutParams.height = NavigationUtil.getNavigationBarHeight(getActivity());
        mBottomView.setLayoutParams(layoutParams);
    }
}
