/*
 * Binds the seven views of the add-city layout to the delegate's fields and returns an Unbinder
 * that clears them again. bind looks each view up by id, casts it to the field's type and assigns
 * it. The InnerUnbinder keeps the target until unbind is called once.
 */
package com.ralsadex.weather.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralsadex.weather.R;

public class CityAddActivityDelegate$$ViewBinder<T extends CityAddActivityDelegate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup, so the returned unbinder refers to the same target that bind
    // fills.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the layout has no view with this id. The quoted field name is
    // used in that failure message.
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = finder.<EditText>castView(view, R.id.et_search, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.btn_del, "field 'mBtnDel'");
    target.mBtnDel = finder.<ImageView>castView(view, R.id.btn_del, "field 'mBtnDel'");
    view = finder.findRequiredView(source, R.id.ll_location, "field 'mLlLocation'");
    target.mLlLocation = finder.<LinearLayout>castView(view, R.id.ll_location, "field 'mLlLocation'");
    view = finder.findRequiredView(source, R.id.tv_location_city_name, "field 'mTvLocationCityName'");
    target.mTvLocationCityName = finder.<TextView>castView(view, R.id.tv_location_city_name, "field 'mTvLocationCityName'");
    view = finder.findRequiredView(source, R.id.iv_refresh_icon, "field 'mIvRefreshIcon'");
    target.mIvRefreshIcon = finder.<ImageView>castView(view, R.id.iv_refresh_icon, "field 'mIvRefreshIcon'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
    target.mTvTips = finder.<TextView>castView(view, R.id.tv_tips, "field 'mTvTips'");
    view = finder.findRequiredView(source, R.id.rv_city_list, "field 'mRvCityList'");
    target.mRvCityList = finder.<RecyclerView>castView(view, R.id.rv_city_list, "field 'mRvCityList'");
    return unbinder;
  }

  /**
   * Subclass binders can override this to return an unbinder that also clears their own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CityAddActivityDelegate> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call fails, because the first one has already dropped the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target after clearing lets the delegate be freed even if the unbinder is
      // still referenced.
      target = null;
    }

    protected void unbind(T target) {
      // Nulling each field stops the delegate from holding views after the screen is gone.
      target.mEtSearch = null;
      target.mBtnDel = null;
      target.mLlLocation = null;
      target.mTvLocationCityName = null;
      target.mIvRefreshIcon = null;
      target.mTvTips = null;
      target.mRvCityList = null;
    }
  }
}
