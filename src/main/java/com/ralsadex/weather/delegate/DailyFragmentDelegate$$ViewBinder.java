/*
 * Binds the daily screen's pull-to-refresh layout and daily RecyclerView to fields on the
 * delegate. Neither view gets a listener, so the returned unbinder only has to null the two
 * fields. It can do so once; calling unbind again throws.
 */
package com.ralsadex.weather.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralsadex.weather.R;
import com.ralsadex.weather.ui.view.widget.ArcPtrFrameLayout;

public class DailyFragmentDelegate$$ViewBinder<T extends DailyFragmentDelegate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.pfl_daily_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.<ArcPtrFrameLayout>castView(view, R.id.pfl_daily_refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_daily, "field 'mRvDaily'");
    target.mRvDaily = finder.<RecyclerView>castView(view, R.id.rv_daily, "field 'mRvDaily'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DailyFragmentDelegate> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a second call is refused here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRefreshLayout = null;
      target.mRvDaily = null;
    }
  }
}
