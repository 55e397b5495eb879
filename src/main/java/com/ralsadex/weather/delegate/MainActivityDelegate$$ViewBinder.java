/*
 * Connects the main screen's fields to views found in a layout and returns an object that later
 * undoes that link. bind looks up each required view by id, casts it to the field's type and
 * stores it on the target. The right-hand button also gets a click handler that calls the target's
 * onClick. The returned InnerUnbinder keeps that button's view so that unbind can detach the
 * handler before it nulls every field.
 */
package com.ralsadex.weather.delegate;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralsadex.weather.R;
import com.ralsadex.weather.ui.view.widget.CustomViewPager;

public class MainActivityDelegate$$ViewBinder<T extends MainActivityDelegate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the string names the field in
    // that failure, so every listed view must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.container, "field 'mViewpager'");
    target.mViewpager = finder.castView(view, R.id.container, "field 'mViewpager'");
    view = finder.findRequiredView(source, R.id.tab, "field 'mllTabLayout'");
    target.mllTabLayout = finder.castView(view, R.id.tab, "field 'mllTabLayout'");
    view = finder.findRequiredView(source, R.id.btn_main_right, "field 'btnMainRight' and method 'onClick'");
    target.btnMainRight = finder.castView(view, R.id.btn_main_right, "field 'btnMainRight'");
    unbinder.btnMainRightView = view;
    // DebouncingOnClickListener filters out a click that arrives right after one it has already
    // accepted, so a quick double tap toggles the drawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.fl_bg_container, "field 'mFlBgContainer'");
    target.mFlBgContainer = finder.castView(view, R.id.fl_bg_container, "field 'mFlBgContainer'");
    view = finder.findRequiredView(source, R.id.rl_main_frame_anim, "field 'mRlFrameAnim'");
    target.mRlFrameAnim = finder.castView(view, R.id.rl_main_frame_anim, "field 'mRlFrameAnim'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainActivityDelegate> implements Unbinder {
    private T target;

    View btnMainRightView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws instead of passing quietly, because the first call sets target
      // to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mViewpager = null;
      target.mllTabLayout = null;
      // The listener is cleared on the view the unbinder stored, not through the target field,
      // which is nulled on the next line.
      btnMainRightView.setOnClickListener(null);
      target.btnMainRight = null;
      target.drawerLayout = null;
      target.mFlBgContainer = null;
      target.mRlFrameAnim = null;
    }
  }
}
