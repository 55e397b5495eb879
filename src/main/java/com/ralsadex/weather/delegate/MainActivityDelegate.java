/*
 * Runs the main screen: it inflates the root layout with a custom title bar, binds its views, and
 * manages a three-page pager, an animated tab strip and a drawer on the end edge. create must run
 * before initWidget. setViewPagerAdapter fills the pager, and setupWithViewPager builds one tab
 * view and one BaseTabDrawable per icon pair, kept in drawables in tab order. scrollTabLayout,
 * stateChange and setTabLayoutSelect take pager offsets, states and positions and look drawables
 * up by tab index, so the tabs must be built before those calls. The drawer stays locked shut
 * unless it is opened through the right button.
 */
package com.ralsadex.weather.delegate;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsadex.mvp.utils.PixelUtil;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.mvp.utils.ToastUtils;
import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.ui.anim.BaseTabDrawable;
import com.ralsadex.weather.ui.anim.FirstTabDrawable;
import com.ralsadex.weather.ui.anim.SecondTabDrawable;
import com.ralsadex.weather.ui.anim.ThirdTabDrawable;
import com.ralsadex.weather.ui.view.widget.CustomViewPager;
import com.ralsadex.weather.utils.NavigationUtil;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class MainActivityDelegate extends AppDelegate {

    @BindView(R.id.container)
    CustomViewPager mViewpager;
    @BindView(R.id.tab)
    LinearLayout mllTabLayout;
    @BindView(R.id.btn_main_right)
    ImageView btnMainRight;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.fl_bg_container)
    public FrameLayout mFlBgContainer;
    @BindView(R.id.rl_main_frame_anim)
    public RelativeLayout mRlFrameAnim;

    private final int TAB_IDX_FIRST = 0;
    private final int TAB_IDX_SECOND = 1;
    private final int TAB_IDX_THIRD = 2;

    /**
     * These are parallel arrays indexed by tab position: entry i of each gives tab i its selected
     * and its normal icon, and their length sets how many tabs setupWithViewPager builds.
     */
    private int[] imageSelectResourceIds = {R.mipmap.ic_nav_home_pressed, R.mipmap.ic_nav_detail_pressed, R.mipmap.ic_nav_daily_pressed};
    private int[] imagesResourceIds = {R.mipmap.ic_nav_home, R.mipmap.ic_nav_detail, R.mipmap.ic_nav_daily};

    /**
     * Holds one BaseTabDrawable per tab, added in the order the tabs are built, so a list index
     * equals the tab index and the page index.
     */
    private List<Drawable> drawables = new ArrayList<>();

    /**
     * Passed as the dpi argument to PixelUtil.realPx whenever a tab icon's size is computed.
     */
    private int folderDpi = 360;
    /**
     * Kept from create so that initToolBar can inflate the title layout with the same inflater.
     */
    LayoutInflater mInflater;

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // attachToRoot is false, so container only supplies layout params and the root is not
        // added to it here.
        this.mRootView = inflater.inflate(getRootLayoutId(), container, false);
        initToolBar();
        // Binding runs after initToolBar so that views inflated into the title container can also
        // be found by id; a required view still missing at this point makes bind fail.
        ButterKnife.bind(this, mRootView);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getCustomTitleLayoutId() {
        return R.layout.view_main_tablayout;
    }

    @Override
    protected void initToolBar() {
        int layoutId = getCustomTitleLayoutId();
        // A non-positive id would mean there is no custom title; here the id is always
        // view_main_tablayout.
        if (layoutId > 0) {
            FrameLayout frameLayout = (FrameLayout) mRootView.findViewById(R.id.layout_title_container);
            mInflater.inflate(layoutId, frameLayout, true);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // The cast requires the drawer's parent to be a FrameLayout; the bottom margin keeps the
        // drawer above the navigation bar.
        FrameLayout.LayoutParams marginParams = (FrameLayout.LayoutParams) drawerLayout.getLayoutParams();
        int navigationBarHeight = NavigationUtil.getNavigationBarHeight(getActivity());
        marginParams.bottomMargin = navigationBarHeight;
        drawerLayout.setLayoutParams(marginParams);

        // While locked closed, the drawer cannot be swiped open; toggleRightSliding still opens it
        // in code, and onDrawerOpened then unlocks it so it can be swiped shut.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // Each close locks the drawer again and posts an event with no payload so that
                // listeners clear the city list's edit state.
                RxBusHelper.get().post(ActionEvent.CLEAR_CITYLIST_EDIT_STATUS_RESPONSE, null);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        });
    }

    public void setViewPagerAdapter(FragmentPagerAdapter adapter) {
        // A limit of 3 keeps up to three pages alive on each side of the current one, so none of
        // the three pages is torn down when switching.
        mViewpager.setOffscreenPageLimit(3);

        mViewpager.setAdapter(adapter);
        mViewpager.setCurrentItem(0);
    }

    public void setupWithViewPager() {
        for (int i = 0; i < imageSelectResourceIds.length; i++) {
            initTabView(i);
        }
    }

    /**
     * Builds tab i with its composite icon, background selector, left margin and click handler,
     * then appends the view to the strip and its drawable to drawables.
     */
    private void initTabView(final int i) {
        Drawable navDrawable = getNavDrawable(imagesResourceIds[i], imageSelectResourceIds[i], i);
        View indicatorView = getActivity().getLayoutInflater().inflate(R.layout.view_tab_item, null);

        ImageView view = (ImageView) indicatorView.findViewById(R.id.icon);
        view.setImageDrawable(navDrawable);
        view.setBackgroundResource(R.drawable.bg_nav_selector);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int distance = PtrLocalDisplay.dp2px(4);
        // Only the first tab gets a 16dp left margin and the rest get 4dp, which gives gaps of 16,
        // 4 and 4 dp before tabs 0, 1 and 2.
        if (i == 0) {
            distance = PtrLocalDisplay.dp2px(16);
        }
        layoutParams.leftMargin = distance;
        indicatorView.setLayoutParams(layoutParams);
        drawables.add(navDrawable);

        indicatorView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Because i is final, each listener captures its own tab's index, so tapping tab 2
                // moves the pager to page 2.
                setViewpagerIndex(i);
            }
        });

        mllTabLayout.addView(indicatorView);
    }


    /**
     * Loads both icons, wraps them in the tab's BaseTabDrawable, and sizes all three to the normal
     * icon's intrinsic size scaled by PixelUtil.realPx with folderDpi.
     */
    @NonNull
    private Drawable getNavDrawable(int imageNormalResourceId, int imageSelectedResourceId, int type) {
        Drawable normalDrawable = AppCompatDrawableManager.get().getDrawable(getActivity(), imageNormalResourceId);
        Drawable selectedDrawable = AppCompatDrawableManager.get().getDrawable(getActivity(), imageSelectedResourceId);
        BaseTabDrawable drawable = createBaseTabDrawable(type, normalDrawable, selectedDrawable);
        normalDrawable.setBounds(0, 0, PixelUtil.realPx(getActivity(), normalDrawable.getIntrinsicWidth(), folderDpi),
                PixelUtil.realPx(getActivity(), normalDrawable.getIntrinsicHeight(), folderDpi));
        selectedDrawable.setBounds(0, 0, PixelUtil.realPx(getActivity(), normalDrawable.getIntrinsicWidth(), folderDpi),
                PixelUtil.realPx(getActivity(), normalDrawable.getIntrinsicHeight(), folderDpi));
        // The composite takes the same bounds as its layers so that they all draw at the same
        // size.
        drawable.setBounds(normalDrawable.getBounds());
        // Starts each tab in step with the pager's current page, which is 0 once
        // setViewPagerAdapter has run.
        drawable.setSelectPosition(mViewpager.getCurrentItem());
        return drawable;
    }

    @NonNull
    private BaseTabDrawable createBaseTabDrawable(int type, Drawable nd, Drawable sd) {
        // Tab indexes 0, 1 and 2 each get their own subclass; any other index falls back to a
        // plain BaseTabDrawable.
        return type == TAB_IDX_FIRST ? new FirstTabDrawable(nd, sd, type) : type == TAB_IDX_SECOND ? new SecondTabDrawable(nd, sd, type) : type == TAB_IDX_THIRD ? new ThirdTabDrawable(nd, sd, type) : new BaseTabDrawable(nd, sd, type);
    }

    public void setViewPagerListener(ViewPager.OnPageChangeListener listener){
        mViewpager.addOnPageChangeListener(listener);
    }

    public void setViewPagerCanScroll(boolean flag){
        mViewpager.setCanScroll(flag);
    }
    public boolean isViewPagerCanScroll(){
        return mViewpager.isIsCanScroll();
    }

    public void setTabLayoutSelect(int pos) {
        // Tells every tab drawable which page is selected; on an empty list nothing happens.
        for (int i = 0; i < drawables.size(); i++) {
            BaseTabDrawable baseTabDrawable = getBaseTabDrawable(i);
            baseTabDrawable.setSelectPosition(pos);
        }
    }

    public void setViewpagerIndex(int index){
        mViewpager.setCurrentItem(index);
    }

    public void scrollTabLayout(int position, float percent) {
        // Page index plus offset gives one position from 0 to 3, which is split across
        // neighbouring tabs. For example, position 0 with percent 0.3 gives 0.3, so tab 0 gets
        // progress 0.6 and tab 1 gets 0.3. Position 1 with percent 0.25 gives 1.25, so tab 1 gets
        // 0.75 and tab 2 gets 0.25.
        float selectPosition = position + percent;
        if (selectPosition <= 1.0f) {
            BaseTabDrawable tabDrawable = getBaseTabDrawable(TAB_IDX_FIRST);
            // Tab 0's progress rises to 1 at 0.5 and falls back to 0 at 1.0, so a position of 0.75
            // gives 0.5.
            if(selectPosition <= 0.5f){
                tabDrawable.setProgress(selectPosition * 2);
            }else{
                tabDrawable.setProgress((1  - selectPosition) * 2);
            }

            tabDrawable = getBaseTabDrawable(TAB_IDX_SECOND);
            tabDrawable.setProgress(selectPosition);
        } else if (selectPosition <= 2.0f) {
            BaseTabDrawable tabDrawable = getBaseTabDrawable(TAB_IDX_SECOND);
            tabDrawable.setProgress(2 - selectPosition);

            tabDrawable = getBaseTabDrawable(TAB_IDX_THIRD);
            tabDrawable.setProgress(selectPosition - 1.0f);
        }else if (selectPosition <= 3.0f) {
            BaseTabDrawable tabDrawable = getBaseTabDrawable(TAB_IDX_THIRD);
            tabDrawable.setProgress(3 - selectPosition);
        }
    }

    // 状态改变
    public void stateChange(int state) {
        // Once the pager settles, start is called on every tab drawable except the current page's;
        // with page 1 current, tabs 0 and 2 are started.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if(mViewpager.getCurrentItem() != TAB_IDX_FIRST){
                BaseTabDrawable drawable = getBaseTabDrawable(TAB_IDX_FIRST);
                drawable.start();
            }

            if(mViewpager.getCurrentItem() != TAB_IDX_SECOND){
                BaseTabDrawable drawable = getBaseTabDrawable(TAB_IDX_SECOND);
                drawable.start();
            }

            if(mViewpager.getCurrentItem() != TAB_IDX_THIRD){
                BaseTabDrawable drawable = getBaseTabDrawable(TAB_IDX_THIRD);
                drawable.start();
            }
        }
    }

    private BaseTabDrawable getBaseTabDrawable(int index) {
        // The cast holds because every entry comes from getNavDrawable; an index outside the list
        // throws IndexOutOfBoundsException.
        return (BaseTabDrawable) drawables.get(index);
    }

    @OnClick(R.id.btn_main_right)
    public void onClick() {
        toggleRightSliding();
    }

    private void toggleRightSliding() {
        // Only the drawer on the end edge is handled; when it is open, a long toast is shown
        // before it closes.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            ToastUtils.showLong("关闭侧边栏");
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public void hideCityList() {
        // Nothing is done when the end drawer is already shut.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.END);
    }
}
