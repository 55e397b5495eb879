/*
 * Presenter with no logic of its own beyond binding SplashFragmentDelegate as its view and
 * offering a no-argument factory.
 */
package com.ralsadex.weather.ui.fragment;

import com.ralsadex.mvp.presenter.FragmentPresenter;
import com.ralsadex.weather.delegate.SplashFragmentDelegate;

public class SplashFragment extends FragmentPresenter<SplashFragmentDelegate> {
    @Override
    protected Class<SplashFragmentDelegate> getDelegateClass() {
        return SplashFragmentDelegate.class;
    }

    public static  SplashFragment newInstance(){
        return  new SplashFragment();
    }
}
