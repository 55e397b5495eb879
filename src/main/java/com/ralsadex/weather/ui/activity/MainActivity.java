/*
 * Runs the main weather screen: a tabbed view pager, a side drawer holding the city list, a splash
 * fragment shown briefly at start, and a layered weather animation behind the content. Event bus
 * subscriptions registered in onCreate and removed in onDestroy drive it. A city-change event
 * closes the drawer and returns to the first page. An animation-refresh event carrying a path and
 * a day flag builds, rebuilds, swaps or tears down the animation. Building is a chain of mHandler
 * messages: an Anim is loaded, then background bitmaps, frame drawables and object bitmaps each
 * become image views and set a ready flag, and display starts once all three flags are set.
 */
package com.ralsadex.weather.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.ralsadex.mvp.presenter.ActivityPresenter;
import com.ralsadex.mvp.utils.PixelUtil;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.weather.R;
import com.ralsadex.weather.delegate.MainActivityDelegate;
import com.ralsadex.weather.logic.model.AnimRefreshInfo;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.logic.model.anim.Anim;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.ui.adapter.SectionsPagerAdapter;
import com.ralsadex.weather.ui.anim.AnimManager;
import com.ralsadex.weather.ui.anim.AnimUtil;
import com.ralsadex.weather.ui.fragment.CityListFragment;
import com.ralsadex.weather.ui.fragment.SplashFragment;
import com.ralsadex.weather.utils.AppStatusUtil;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Presenter side of the screen; views are reached through the MainActivityDelegate type named by
 * getDelegateClass, via mViewDelegate or getViewDelegate().
 */
public class MainActivity extends ActivityPresenter<MainActivityDelegate> {
    /**
     * Set by startSplash and removed by stopSplash, so stopSplash depends on startSplash having
     * run first.
     */
    SplashFragment mSplashFragment;
    /**
     * Pending splash removal posted on the decor view, kept so onDestroy can cancel it if it has
     * not run yet.
     */
    Runnable mSplashRunnable;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Kept so onDestroy can hand the same Observable back to unregister under the same event key.
     */
    private Observable<CityInfo> mAddCityObservable;

    /**
     * The CityInfo payload is ignored; any city change closes the drawer and moves both the tab
     * layout and the pager back to index 0.
     */
    private Action1<CityInfo> mAddCityAction = new Action1<CityInfo>() {
        @Override
        public void call(CityInfo response) {
            mViewDelegate.hideCityList();
            mViewDelegate.setTabLayoutSelect(0);
            mViewDelegate.setViewpagerIndex(0);
        }
    };

    @Override
    protected Class<MainActivityDelegate> getDelegateClass() {
        return MainActivityDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_NAVIGATION exists from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The manager is fetched before the subscriptions below, because their actions use it as
        // soon as events arrive.
        mAnimManager = AnimManager.getInstance(this);
        // Each register call returns the Observable that onDestroy later passes back to unregister
        // with the same key.
        mAddCityObservable = RxBusHelper.get().register(ActionEvent.CHANGECITY_RESPONSE, CityInfo.class, mAddCityAction);
        mAppStatusObservable = RxBusHelper.get().register(ActionEvent.EVENT_WINDOW_FOCUS_CHANGED, Boolean.class, mAppStatusAction);
        mFrameAnimObservable = RxBusHelper.get().register(ActionEvent.REFRESH_ANIMATION_RESPONSE, AnimRefreshInfo.class, mFrameAnimAction);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra may be absent, and the id is posted even when null or empty; the drawer is
        // closed only for a non-empty id.
        String cityId = intent.getStringExtra("city_id");
        RxBusHelper.get().post(ActionEvent.CHANGE_TO_NOTIFICATION_CITY_RESPONSE, cityId);
        if (!TextUtils.isEmpty(cityId) && mViewDelegate != null) {
            mViewDelegate.hideCityList();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed splash removal so stopSplash cannot run on a destroyed activity.
        if (mSplashRunnable != null) {
            getWindow().getDecorView().removeCallbacks(mSplashRunnable);
            mSplashRunnable = null;
        }
        // Unsubscribing comes before mHandler is nulled, because mAppStatusAction and
        // mFrameAnimAction call mHandler without a null check.
        RxBusHelper.get().unregister(ActionEvent.CHANGECITY_RESPONSE, mAddCityObservable);
        RxBusHelper.get().unregister(ActionEvent.REFRESH_ANIMATION_RESPONSE, mFrameAnimObservable);
        RxBusHelper.get().unregister(ActionEvent.EVENT_WINDOW_FOCUS_CHANGED, mAppStatusObservable);
        // Drops every queued step and posted runnable so none of them runs after the manager and
        // handler are gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Animation resources are released before the manager reference is dropped, since no other
        // reference to it is kept here.
        mAnimManager.recycleBG();
        mAnimManager.recycleObjAnim();
        mAnimManager.recycleFrameAnimation();
        mAnimManager = null;
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here but attached to the pager only in initView's delayed runnable.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initView() {
        // The splash is added first so it covers the screen while the pager and drawer are set up.
        startSplash();
        // Setup is deferred 50 ms; setMenuFragment then schedules splash removal 1500 ms later, so
        // the splash lasts about 1550 ms after initView.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                PtrLocalDisplay.init(getActivity());
                setMenuFragment(CityListFragment.newInstance());
                // The delegate may be gone if the activity was destroyed within the 50 ms delay.
                if (getViewDelegate() != null) {
                    getViewDelegate().setViewPagerAdapter(mSectionsPagerAdapter);
                    getViewDelegate().setupWithViewPager();
                }
            }
        }, 50);
    }

    @Override
    protected void bindEvenListener() {
        // Pager scroll, selection and state changes are forwarded to the delegate so the tab
        // layout follows the pager.
        getViewDelegate().setViewPagerListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mViewDelegate.scrollTabLayout(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mViewDelegate.setTabLayoutSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mViewDelegate.stateChange(state);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (mViewDelegate != null && mViewDelegate.isDrawerOpen()) {
            mViewDelegate.hideCityList();
        } else {
            super.onBackPressed();
        }
    }

    private void startSplash() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mSplashFragment = SplashFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout_splash_container, mSplashFragment, "splash");
        // commitAllowingStateLoss does not throw if state was already saved; the change is simply
        // not kept on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void stopSplash() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses the fragment created in startSplash.
        fragmentTransaction.remove(mSplashFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void setMenuFragment(Fragment fragment) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The drawer is screen width minus 56 dp. On a 1080 px screen where 56 dp is 168 px, the
        // drawer is 912 px wide.
        int width = wm.getDefaultDisplay().getWidth();
        FrameLayout menu = (FrameLayout) findViewById(R.id.menu_frame);
        // If menu_frame is not found, the width adjustment is skipped and the fragment is still
        // added.
        if (menu != null) {
            DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) menu.getLayoutParams();
            layoutParams.width = width - PixelUtil.dip2px(this, 56);
            menu.setLayoutParams(layoutParams);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.menu_frame, fragment, "menu-fragment");
        fragmentTransaction.commitAllowingStateLoss();
        // The splash removal is scheduled only once the menu fragment is added, so the drawer
        // exists before the splash goes away.
        mSplashRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped if the delegate is gone, because stopSplash acts on the view's
                // fragments.
                if (getViewDelegate() != null) {
                    stopSplash();
                }
            }
        };
        getWindow().getDecorView().postDelayed(mSplashRunnable, 1500);
    }

    /**
     * ============================anim==============================
     */
    private Observable<Boolean> mAppStatusObservable;
    private Observable<AnimRefreshInfo> mFrameAnimObservable;
    private AnimManager mAnimManager;
    /**
     * Message codes for mHandler; what matters is that they are distinct from each other.
     */
    private static final int KEY_BUILD_ANIM_ENTITY = 3210;
    private static final int KEY_INIT_ANIM_DRAWABLE = 3211;
    private static final int KEY_INIT_ANIM_IMAGEVIEW = 3212;
    private static final int KEY_RECYCLE_FRAME_ANIM = 3213;
    private static final int KEY_LOAD_BG_BITMAP = 3214;
    private static final int KEY_INIT_BG_IMAGEVIEW = 3215;
    private static final int KEY_START_SHOW_ANIM = 3216;
    private static final int KEY_START_SHOW_FOREGROUND = 3217;
    private static final int KEY_START_SHOW_ITEM_ANIM = 3218;
    private static final int KEY_INIT_OBJ_BITMAP = 3219;
    private static final int KEY_INIT_OBJ_IMAGEVIEW = 3220;
    private static final int KEY_RECYCLE_OLD_BG = 3221;

    /**
     * Loaded from mFrameAnimPath by buildFrameAnim; the bitmap and drawable steps check it for
     * null and skip when it is missing.
     */
    private Anim mAnim;
    private List<AnimationDrawable> mFrameAnimDrawableList;
    private List<ImageView> mFrameAnimImageViewList;
    /**
     * mBgBitmaps holds the current background. loadBgBitmap moves it into mOldBgBitmaps before a
     * reload, and recycleOldBgImageView recycles it after the new background has faded in.
     */
    private List<Bitmap> mBgBitmaps;
    private List<Bitmap> mOldBgBitmaps;
    private List<ImageView> mBgImageViewList;
    private List<Bitmap> mObjAnimBitmapList;
    private List<ObjectAnimator> mObjAnimAnimatorList;
    private List<ImageView> mObjAnimImageViewList;
    /**
     * Chooses the day or night variant in every build step.
     */
    private boolean isDayTime;
    /**
     * Readiness flags for the background, frame and object layers. Each step sets its own flag and
     * sends KEY_START_SHOW_ANIM, so the last one to finish starts the display.
     */
    private boolean isBgAnimOk;
    private boolean isFrameAnimOk;
    private boolean isObjAnimOK;
    /**
     * Both are set in onWindowFocusChanged and gate initAnimationDrawable. A refresh that arrives
     * before the first focus builds the background and objects but no frames, and the focus
     * handler later sends the frame and object steps again to finish the build.
     */
    private boolean isOnCreateOver = false;
    private boolean isRunForeground = false;
    /**
     * Set after the frame and object views are on screen; cleared when those layers are released.
     */
    private boolean isShowingAnim = false;
    /**
     * When true, the background and foreground views are added to the container. Each non-empty
     * refresh sets it to true. A focus-driven restart leaves it false, so only the frame and
     * object layers are redrawn over the existing background.
     */
    private boolean isFirstLoadAnim = true;
    /**
     * Path last shown on screen, set by showItemAnimImageView and compared on each refresh.
     */
    private String mLastAnimPath;
    private String mFrameAnimPath;
    /**
     * Set when the path changes; clearFrameAnim consumes it and sends KEY_BUILD_ANIM_ENTITY after
     * releasing the old layers.
     */
    private boolean isReStartAnim = false;
    /**
     * Set when only the day flag flips; clearFrameAnim consumes it and reloads every layer from
     * the existing mAnim instead of loading a new one.
     */
    private boolean isDayTimeChanged = false;
    /**
     * The Boolean payload is ignored. Any focus event while showing releases the frame and object
     * layers without a rebuild, and isRunForeground is cleared so no frames are built until the
     * activity has focus again.
     */
    private Action1<Boolean> mAppStatusAction = new Action1<Boolean>() {
        @Override
        public void call(Boolean focused) {
            if (isShowingAnim) {
                isReStartAnim = false;
                isRunForeground = false;
                mHandler.sendEmptyMessage(KEY_RECYCLE_FRAME_ANIM);
            }
        }
    };
    /**
     * Handles a refresh in one of four ways. If mLastAnimPath is null and "a" arrives, it builds.
     * If "a" is shown and "b" arrives, it releases and then rebuilds. If "a" arrives again with a
     * flipped day flag, it releases and then swaps day and night. If "a" arrives with the same
     * flag, nothing happens.
     */
    private Action1<AnimRefreshInfo> mFrameAnimAction = new Action1<AnimRefreshInfo>() {
        @Override
        public void call(AnimRefreshInfo info) {
            String anim_path = info.getAnimPath();
            Logger.e("anim_path = " + anim_path);
            if (TextUtils.isEmpty(anim_path)) {
                destroyAnim();
                // Nothing is shown any more, so the next path is built even if it is the last one.
                mLastAnimPath = null;
            } else {
                isFirstLoadAnim = true;
                if (TextUtils.isEmpty(mLastAnimPath)) {
                    mFrameAnimPath = anim_path;
                    isDayTime = info.isDayTime();
                    // Drops the queued steps of any earlier build so they cannot mix with the new
                    // one.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(KEY_BUILD_ANIM_ENTITY);
                } else if (!mLastAnimPath.equals(anim_path)) {
                    isReStartAnim = true;
                    mFrameAnimPath = anim_path;
                    isDayTime = info.isDayTime();
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(KEY_RECYCLE_FRAME_ANIM);
                } else if (isDayTime != info.isDayTime()) {
                    isDayTimeChanged = true;
                    isDayTime = info.isDayTime();
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(KEY_RECYCLE_FRAME_ANIM);
                }
            }
        }
    };

    /**
     * Created without a Looper argument during construction, so it runs on the thread that created
     * the activity. Its messages and posted runnables run there one after another in queue order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEY_BUILD_ANIM_ENTITY:
                    buildFrameAnim();
                    break;
                case KEY_INIT_ANIM_DRAWABLE:
                    initAnimationDrawable();
                    break;
                case KEY_INIT_ANIM_IMAGEVIEW:
                    initAnimImageView();
                    break;
                case KEY_LOAD_BG_BITMAP:
                    loadBgBitmap();
                    break;
                case KEY_INIT_BG_IMAGEVIEW:
                    initBgImageView();
                    break;
                case KEY_RECYCLE_FRAME_ANIM:
                    clearFrameAnim();
                    break;
                case KEY_START_SHOW_ANIM:
                    // Each build step sends this, so display proceeds only on the call that finds
                    // all three flags set.
                    if (isBgAnimOk && isObjAnimOK && isFrameAnimOk) {
                        showBackgroundImageView();
                    }
                    break;
                case KEY_START_SHOW_FOREGROUND:
                    showForegroundImageView();
                    break;
                case KEY_START_SHOW_ITEM_ANIM:
                    showItemAnimImageView();
                    break;
                case KEY_INIT_OBJ_BITMAP:
                    initObjAnimBitmap();
                    break;
                case KEY_INIT_OBJ_IMAGEVIEW:
                    initObjAnimImageView();
                    break;
                case KEY_RECYCLE_OLD_BG:
                    recycleOldBgImageView();
                    break;
            }
        }
    };

    /**
     * Views are removed at once. Releasing is posted, so it runs after the messages already
     * waiting in the queue.
     */
    private void destroyAnim() {
        if (getViewDelegate() != null) {
            getViewDelegate().mRlFrameAnim.removeAllViews();
            getViewDelegate().mFlBgContainer.removeAllViews();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    mAnimManager.recycleFrameAnimation();
                    mAnimManager.recycleObjAnim();
                    mAnimManager.recycleBG();
                    // The manager's recycle calls take no arguments, so the previous background
                    // bitmaps are recycled here directly.
                    if (mOldBgBitmaps != null) {
                        for (Bitmap bitmap : mOldBgBitmaps) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                    mFrameAnimDrawableList = null;
                    mFrameAnimImageViewList = null;
                    mObjAnimBitmapList = null;
                    mObjAnimAnimatorList = null;
                    mObjAnimImageViewList = null;
                    mBgImageViewList = null;
                    mBgBitmaps = null;
                    mOldBgBitmaps = null;
                    mAnim = null;
                    isShowingAnim = false;
                }
            };
            if (mHandler != null) {
                mHandler.post(run);
            }
        }
    }

    /**
     * Releases only the frame and object layers; the background container is left untouched.
     */
    private void clearFrameAnim() {
        if (getViewDelegate() != null) {
            getViewDelegate().mRlFrameAnim.removeAllViews();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    mAnimManager.recycleFrameAnimation();
                    mAnimManager.recycleObjAnim();
                    mFrameAnimDrawableList = null;
                    mFrameAnimImageViewList = null;
                    mObjAnimBitmapList = null;
                    mObjAnimAnimatorList = null;
                    mObjAnimImageViewList = null;
                    isShowingAnim = false;
                    // Path-change restart and day/night swap are checked separately, so both run
                    // if both flags are set.
                    if (isReStartAnim) {
                        isReStartAnim = false;
                        mHandler.sendEmptyMessage(KEY_BUILD_ANIM_ENTITY);
                    }
                    if (isDayTimeChanged) {
                        isDayTimeChanged = false;
                        isBgAnimOk = false;
                        // Preset to true, so during this swap KEY_START_SHOW_ANIM waits only on
                        // the background and frame steps.
                        isObjAnimOK = true;
                        isFrameAnimOk = false;
                        mHandler.sendEmptyMessage(KEY_LOAD_BG_BITMAP);
                        mHandler.sendEmptyMessage(KEY_INIT_ANIM_DRAWABLE);
                        mHandler.sendEmptyMessage(KEY_INIT_OBJ_BITMAP);
                    }
                }
            };
            if (mHandler != null) {
                mHandler.post(run);
            }
        }
    }

    /**
     * Flags are reset before loading, so stale readiness from an earlier build cannot start the
     * display.
     */
    private void buildFrameAnim() {
        isBgAnimOk = false;
        isObjAnimOK = false;
        isFrameAnimOk = false;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (mAnimManager != null && mHandler != null) {
                    mAnim = mAnimManager.getAnim(mFrameAnimPath);
                    // The three branches are queued together and run interleaved; each finishes by
                    // sending KEY_START_SHOW_ANIM.
                    mHandler.sendEmptyMessage(KEY_LOAD_BG_BITMAP);
                    mHandler.sendEmptyMessage(KEY_INIT_ANIM_DRAWABLE);
                    mHandler.sendEmptyMessage(KEY_INIT_OBJ_BITMAP);
                }
            }
        };
        if (mHandler != null) {
            mHandler.post(run);
        }
    }

    private void initAnimationDrawable() {
        // Skipped entirely before the first focus or while in the background; onWindowFocusChanged
        // sends this step again later.
        if (isOnCreateOver && isRunForeground) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (mAnimManager != null && mHandler != null && mAnim != null) {
                        mFrameAnimDrawableList = mAnimManager.getFrameAnimationDrawable(isDayTime, mAnim);
                        mHandler.sendEmptyMessage(KEY_INIT_ANIM_IMAGEVIEW);
                    }
                }
            };
            if (mHandler != null) {
                mHandler.post(run);
            }
        }
    }

    private void initAnimImageView() {
        if (mAnimManager != null && mHandler != null) {
            // Uses the drawables from the previous step; mAnim is not null-checked here because
            // that step only sends this message when mAnim exists.
            mFrameAnimImageViewList = mAnimManager.getFrameAnimImageViewList(isDayTime, mAnim, mFrameAnimDrawableList);
            isFrameAnimOk = true;
            mHandler.sendEmptyMessage(KEY_START_SHOW_ANIM);
        }
    }

    private void initObjAnimBitmap() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (mAnimManager != null && mHandler != null && mAnim != null) {
                    mObjAnimBitmapList = mAnimManager.createObjAnimBitmaps(isDayTime, mAnim);
                    mHandler.sendEmptyMessage(KEY_INIT_OBJ_IMAGEVIEW);
                }
            }
        };
        if (mHandler != null) {
            mHandler.post(run);
        }
    }

    private void initObjAnimImageView() {
        if (mAnimManager != null && mHandler != null) {
            mObjAnimImageViewList = mAnimManager.createObjAnimImageViews(isDayTime, mAnim, mObjAnimBitmapList);
            mObjAnimAnimatorList = mAnimManager.createObjectAnimatorList(isDayTime, mAnim, mObjAnimImageViewList);
            // The object animators are created here but are started only in showItemAnimImageView.
            isObjAnimOK = true;
            mHandler.sendEmptyMessage(KEY_START_SHOW_ANIM);
        }
    }

    private void loadBgBitmap() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (mAnimManager != null && mHandler != null && mAnim != null) {
                    if (mBgBitmaps != null) {
                        // The previous bitmaps are set aside for recycling after the new
                        // background is shown. On a first load mOldBgBitmaps keeps whatever it
                        // held before.
                        mOldBgBitmaps = mBgBitmaps;
                    }
                    mBgBitmaps = mAnimManager.createBackgroundBitmap(isDayTime, mAnim);
                    mHandler.sendEmptyMessage(KEY_INIT_BG_IMAGEVIEW);
                }
            }
        };
        if (mHandler != null) {
            mHandler.post(run);
        }
    }

    private void initBgImageView() {
        if (mAnimManager != null && mHandler != null) {
            // Index 0 is shown as the background and index 1 as the foreground by the two show
            // methods.
            mBgImageViewList = mAnimManager.createBGImageViews(mBgBitmaps);
            isBgAnimOk = true;
            mHandler.sendEmptyMessage(KEY_START_SHOW_ANIM);
        }
    }

    private void recycleOldBgImageView() {
        if (getViewDelegate() != null) {
            int count = getViewDelegate().mFlBgContainer.getChildCount();
            // Keeps only the two newest children, which are the views just added. With 4 children,
            // count - 2 gives 2 removals at index 0, leaving the last two. With fewer than 3
            // children, nothing is removed.
            if (count >= 3) {
                for (int i = 0; i < count - 2; i++) {
                    getViewDelegate().mFlBgContainer.removeViewAt(0);
                }
            }
            // mOldBgBitmaps is not cleared here, so the isRecycled check lets a later pass skip
            // bitmaps that are already recycled.
            if (mOldBgBitmaps != null) {
                for (Bitmap bitmap : mOldBgBitmaps) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    private void showBackgroundImageView() {
        if (getViewDelegate() != null) {
            // Fewer than two views means the background could not be built, so the whole animation
            // is torn down.
            if (mHandler == null || mBgImageViewList == null || mBgImageViewList.size() < 2) {
                destroyAnim();
            } else {
                // A view already attached elsewhere is detached first, because addView rejects a
                // child that has a parent.
                if (isFirstLoadAnim) {
                    ImageView imageView = mBgImageViewList.get(0);
                    ViewGroup parent = (ViewGroup) imageView.getParent();
                    if (parent != null) {
                        parent.removeView(imageView);
                    }
                    getViewDelegate().mFlBgContainer.addView(imageView);
                    AnimUtil.setAlphaAnim(imageView, 500);
                }
                // The foreground follows 100 ms after the background starts fading in.
                mHandler.sendEmptyMessageDelayed(KEY_START_SHOW_FOREGROUND, 100);
            }
        }
    }

    private void showForegroundImageView() {
        if (getViewDelegate() != null && mHandler != null && mBgImageViewList != null && mBgImageViewList.size() >= 2) {
            if (isFirstLoadAnim) {
                ImageView imageView = mBgImageViewList.get(1);
                ViewGroup parent = (ViewGroup) imageView.getParent();
                if (parent != null) {
                    parent.removeView(imageView);
                }
                getViewDelegate().mFlBgContainer.addView(imageView);
                AnimUtil.setAlphaAnim(imageView, 500);
                AnimUtil.setTranslationYAnim(imageView, 500, PixelUtil.dip2px(this, 16));
            }
            // With the background at 0 ms and the foreground at 100 ms, this 500 ms fade ends at
            // 600 ms, and old views are removed at 700 ms, after the new ones are opaque.
            mHandler.sendEmptyMessageDelayed(KEY_RECYCLE_OLD_BG, 600);
            // Cleared so later passes in this build skip re-adding the background views.
            isFirstLoadAnim = false;
            // The frame and object layers start about 200 ms after the background.
            mHandler.sendEmptyMessageDelayed(KEY_START_SHOW_ITEM_ANIM, 100);
        }
    }

    private void showItemAnimImageView() {
        if (getViewDelegate() != null) {
            // Earlier frame and object views are removed first so a repeated show does not stack
            // layers.
            getViewDelegate().mRlFrameAnim.removeAllViews();
            if (mFrameAnimImageViewList != null) {
                for (ImageView imageView : mFrameAnimImageViewList) {
                    getViewDelegate().mRlFrameAnim.addView(imageView);
                    AnimUtil.setAlphaAnim(imageView, 500);
                }
            }
            if (mObjAnimImageViewList != null) {
                for (ImageView imageView : mObjAnimImageViewList) {
                    getViewDelegate().mRlFrameAnim.addView(imageView);
                }
            }
            if (mObjAnimAnimatorList != null) {
                for (ObjectAnimator objAnim : mObjAnimAnimatorList) {
                    objAnim.start();
                }
            }
            // Records the path as shown; mFrameAnimAction compares later refreshes with it.
            mLastAnimPath = mFrameAnimPath;
            isShowingAnim = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus marks creation as finished, which allows initAnimationDrawable to run.
        isOnCreateOver = true;
        boolean isScreenOn = AppStatusUtil.isScreenOn(this);
        boolean isRunningForeground = AppStatusUtil.isRunningForeground(this);
        // Restarts only the frame and object layers, using the mAnim already loaded. If mAnim is
        // still null, those steps do nothing.
        if (hasFocus && !isShowingAnim && isScreenOn && isRunningForeground) {
            Logger.e("FocusChanged() isShowingAnim=" + isShowingAnim + " isScreenOn = " + isScreenOn + " isRunningForeground=" + isRunningForeground);
            isRunForeground = true;
            mHandler.sendEmptyMessage(KEY_INIT_ANIM_DRAWABLE);
            mHandler.sendEmptyMessage(KEY_INIT_OBJ_BITMAP);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isScreenOn = AppStatusUtil.isScreenOn(this);
        boolean isRunningForeground = AppStatusUtil.isRunningForeground(this);
        // Releases the frame and object layers when stopping because the screen is off or the app
        // is no longer in the foreground. The restart and day-change flags are cleared and queued
        // steps are dropped so nothing is rebuilt while stopped.
        if (isShowingAnim && (!isScreenOn || !isRunningForeground)) {
            Logger.e("onStop() isShowingAnim=" + isShowingAnim + " isScreenOn = " + isScreenOn + " isRunningForeground=" + isRunningForeground);
            isReStartAnim = false;
            isDayTimeChanged = false;
            isRunForeground = false;
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(KEY_RECYCLE_FRAME_ANIM);
        }
    }
}
