/*
 * Supplies the three pages of a fragment pager: home, detail and daily. FragmentPagerAdapter calls
 * getItem only when it holds no fragment for a position, and each call builds a new instance
 * through that fragment's newInstance.
 */
package com.ralsadex.weather.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsadex.mvp.presenter.FragmentPresenter;
import com.ralsadex.weather.ui.fragment.DailyFragment;
import com.ralsadex.weather.ui.fragment.DetailFragment;
import com.ralsadex.weather.ui.fragment.HomeFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of positions handled in getItem, because getCount returns this value.
     */
    private static final int TAB_ITEM_COUNT = 3;

    private static final int TAB_ITEM_HOME = 0;
    private static final int TAB_ITEM_DETAIL = 1;
    private static final int TAB_ITEM_DAILY = 2;

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPresenter fragment;
        switch (position) {
            case TAB_ITEM_HOME:
                fragment = HomeFragment.newInstance();
                break;
            case TAB_ITEM_DETAIL:
                fragment = DetailFragment.newInstance();
                break;
            case TAB_ITEM_DAILY:
                fragment = DailyFragment.newInstance();
                break;
            // A position outside 0 to 2 gets a new HomeFragment. With a count of 3 the pager never
            // asks for one.
            default:
                fragment = HomeFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_ITEM_COUNT;
    }
}
