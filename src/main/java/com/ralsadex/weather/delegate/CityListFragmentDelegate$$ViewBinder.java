/*
 * Wires the city list delegate's fields to views found by id in the source through the Finder, and
 * sends clicks on the setting view to the target's onClick. The views are the city RecyclerView,
 * the setting TextView and the done ImageView. bind returns an InnerUnbinder that holds the target
 * and the setting view. That unbinder later detaches the click listener and clears each field.
 * Each unbinder can be unbound once; a second call throws.
 */
package com.ralsadex.weather.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralsadex.weather.R;

public class CityListFragmentDelegate$$ViewBinder<T extends CityListFragmentDelegate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so the setting view can be recorded on it during
    // binding.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv_city, "field 'mRvCity'");
    target.mRvCity = finder.<RecyclerView>castView(view, R.id.rv_city, "field 'mRvCity'");
    view = finder.findRequiredView(source, R.id.setting, "field 'mTvSetting' and method 'OnClick'");
    target.mTvSetting = finder.<TextView>castView(view, R.id.setting, "field 'mTvSetting'");
    // Kept apart from the target so unbind can still reach the view to drop its listener.
    unbinder.settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.done, "field 'mDone'");
    target.mDone = finder.<ImageView>castView(view, R.id.done, "field 'mDone'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CityListFragmentDelegate> implements Unbinder {
    private T target;

    View settingView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is cleared after the first unbind, so any repeat call lands here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRvCity = null;
      // Removing the listener stops a late click from calling onClick on a delegate whose fields
      // are already null.
      settingView.setOnClickListener(null);
      target.mTvSetting = null;
      target.mDone = null;
    }
  }
}
