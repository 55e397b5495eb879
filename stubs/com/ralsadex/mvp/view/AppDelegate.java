/*
 * Stand-in for the maker's MVP library, which no registry serves: the view half of a screen. It
 * inflates the screen's layout, adds the custom title and binds the views with ButterKnife.
 */
package com.ralsadex.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class AppDelegate {
    protected View mRootView;

    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getRootLayoutId(), container, false);
        initToolBar();
        ButterKnife.bind(this, mRootView);
    }

    public abstract int getRootLayoutId();

    /**
     * 0 means the screen has no custom title.
     */
    protected int getCustomTitleLayoutId() {
        return 0;
    }

    protected void initToolBar() {
    }

    public void initWidget() {
    }

    public View getRootView() {
        return mRootView;
    }

    public Activity getActivity() {
        Context context = mRootView.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
