/*
 * Looks up each view that DetailFragmentDelegate declares with @BindView in the given source,
 * casts it to that field's type and assigns it to the target. It then returns an Unbinder that
 * later nulls those same fields. bind and InnerUnbinder.unbind must stay in step: every field set
 * in bind is cleared in unbind, and a new field on the delegate needs an entry in both. The
 * returned Unbinder works once, and a second unbind call throws.
 */
package com.ralsadex.weather.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralsadex.weather.R;
import com.ralsadex.weather.ui.view.widget.ArcPtrFrameLayout;
import com.ralsadex.weather.ui.view.widget.SunTimeView;

/**
 * Implements ButterKnife's ViewBinder for any T that is a DetailFragmentDelegate, so a subclass is
 * bound through the same field assignments.
 */
public class DetailFragmentDelegate$$ViewBinder<T extends DetailFragmentDelegate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup and keeps a reference to target. It is returned
    // only if every lookup below succeeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, and the
    // quoted field description goes into that error. A layout without pfl_detail_refresh therefore
    // stops binding here.
    view = finder.findRequiredView(source, R.id.pfl_detail_refresh, "field 'mRefreshLayout'");
    // castView checks the found view against the field's type. The same description labels the
    // error if the layout puts a different widget class under this id.
    target.mRefreshLayout = (ArcPtrFrameLayout) finder.castView(view, R.id.pfl_detail_refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.sv_detail_scroll, "field 'mScrollView'");
    target.mScrollView = (ScrollView) finder.castView(view, R.id.sv_detail_scroll, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.rv_detail_24hour, "field 'mRvDetail24hour'");
    target.mRvDetail24hour = (RecyclerView) finder.castView(view, R.id.rv_detail_24hour, "field 'mRvDetail24hour'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_feels, "field 'mTvDetailFeelsTemp'");
    target.mTvDetailFeelsTemp = (TextView) finder.castView(view, R.id.tv_hour_tab_feels, "field 'mTvDetailFeelsTemp'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_dewpoint, "field 'mTvDetailDewPoint'");
    target.mTvDetailDewPoint = (TextView) finder.castView(view, R.id.tv_hour_tab_dewpoint, "field 'mTvDetailDewPoint'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_visibility, "field 'mTvDetailVisibility'");
    target.mTvDetailVisibility = (TextView) finder.castView(view, R.id.tv_hour_tab_visibility, "field 'mTvDetailVisibility'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_visibility_unit, "field 'mTvDetailVisibilityUnit'");
    target.mTvDetailVisibilityUnit = (TextView) finder.castView(view, R.id.tv_hour_tab_visibility_unit, "field 'mTvDetailVisibilityUnit'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_humidity, "field 'mTvDetailHumidity'");
    target.mTvDetailHumidity = (TextView) finder.castView(view, R.id.tv_hour_tab_humidity, "field 'mTvDetailHumidity'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_uv, "field 'mTvDetailUvIndex'");
    target.mTvDetailUvIndex = (TextView) finder.castView(view, R.id.tv_hour_tab_uv, "field 'mTvDetailUvIndex'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_ux_status, "field 'mTvDetailUvStatus'");
    target.mTvDetailUvStatus = (TextView) finder.castView(view, R.id.tv_hour_tab_ux_status, "field 'mTvDetailUvStatus'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_chance_rain, "field 'mTvDetailChanceOfRain'");
    target.mTvDetailChanceOfRain = (TextView) finder.castView(view, R.id.tv_hour_tab_chance_rain, "field 'mTvDetailChanceOfRain'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_precipitation, "field 'mTvDetailPrecipitation'");
    target.mTvDetailPrecipitation = (TextView) finder.castView(view, R.id.tv_hour_tab_precipitation, "field 'mTvDetailPrecipitation'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_precipitation_unit, "field 'mTvDetailPrecipitationUnit'");
    target.mTvDetailPrecipitationUnit = (TextView) finder.castView(view, R.id.tv_hour_tab_precipitation_unit, "field 'mTvDetailPrecipitationUnit'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_wind_speed, "field 'mTvDetailSpeedOfWind'");
    target.mTvDetailSpeedOfWind = (TextView) finder.castView(view, R.id.tv_hour_tab_wind_speed, "field 'mTvDetailSpeedOfWind'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_wind_speed_unit, "field 'mTvDetailSpeedOfWindUnit'");
    target.mTvDetailSpeedOfWindUnit = (TextView) finder.castView(view, R.id.tv_hour_tab_wind_speed_unit, "field 'mTvDetailSpeedOfWindUnit'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_pressure, "field 'mTvDetailPressure'");
    target.mTvDetailPressure = (TextView) finder.castView(view, R.id.tv_hour_tab_pressure, "field 'mTvDetailPressure'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_pressure_unit, "field 'mTvDetailPressureUnit'");
    target.mTvDetailPressureUnit = (TextView) finder.castView(view, R.id.tv_hour_tab_pressure_unit, "field 'mTvDetailPressureUnit'");
    // Same pattern for the custom SunTimeView: the cast requires the element under
    // stv_hour_tab_sun to be that class or a subclass of it.
    view = finder.findRequiredView(source, R.id.stv_hour_tab_sun, "field 'mStvCurrentTime'");
    target.mStvCurrentTime = (SunTimeView) finder.castView(view, R.id.stv_hour_tab_sun, "field 'mStvCurrentTime'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_daytime, "field 'mTvDetailDaytime'");
    target.mTvDetailDaytime = (TextView) finder.castView(view, R.id.tv_hour_tab_daytime, "field 'mTvDetailDaytime'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_sunrise, "field 'mTvDetailSunrise'");
    target.mTvDetailSunrise = (TextView) finder.castView(view, R.id.tv_hour_tab_sunrise, "field 'mTvDetailSunrise'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_sunset, "field 'mTvDetailSunset'");
    target.mTvDetailSunset = (TextView) finder.castView(view, R.id.tv_hour_tab_sunset, "field 'mTvDetailSunset'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_outdoor_activity_index, "field 'mTvDetailOutdoorActivitysIndex'");
    target.mTvDetailOutdoorActivitysIndex = (TextView) finder.castView(view, R.id.tv_hour_tab_outdoor_activity_index, "field 'mTvDetailOutdoorActivitysIndex'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_shopping_index, "field 'mTvDetailShoppingIndex'");
    target.mTvDetailShoppingIndex = (TextView) finder.castView(view, R.id.tv_hour_tab_shopping_index, "field 'mTvDetailShoppingIndex'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_common_cold_index, "field 'mTvDetailCommonColdIndex'");
    target.mTvDetailCommonColdIndex = (TextView) finder.castView(view, R.id.tv_hour_tab_common_cold_index, "field 'mTvDetailCommonColdIndex'");
    view = finder.findRequiredView(source, R.id.tv_hour_tab_mosquito_activity_index, "field 'mTvDetailMosquitoActivityIndex'");
    target.mTvDetailMosquitoActivityIndex = (TextView) finder.castView(view, R.id.tv_hour_tab_mosquito_activity_index, "field 'mTvDetailMosquitoActivityIndex'");
    // By this point all 25 fields of target hold views taken from source.
    return unbinder;
  }

  /**
   * Hook that creates the object handed back from bind. Because it is protected, a subclass binder
   * can return an InnerUnbinder subclass that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target until unbind, then nulls its view fields so the delegate no longer
   * references those views.
   */
  protected static class InnerUnbinder<T extends DetailFragmentDelegate> implements Unbinder {
    /**
     * Non-null while bindings are live; null marks them as cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Declared final so the clear-once check below always runs; subclasses extend unbind(T)
     * instead.
     */
    @Override
    public final void unbind() {
      // A second call finds target already null and throws, so callers must unbind exactly once
      // per bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing arms the check above and releases the delegate.
      target = null;
    }

    /**
     * Clears the same 25 fields that bind assigns, in the same order. After this, the delegate
     * code that uses any of them gets a NullPointerException.
     */
    protected void unbind(T target) {
      target.mRefreshLayout = null;
      target.mScrollView = null;
      target.mRvDetail24hour = null;
      target.mTvDetailFeelsTemp = null;
      target.mTvDetailDewPoint = null;
      target.mTvDetailVisibility = null;
      target.mTvDetailVisibilityUnit = null;
      target.mTvDetailHumidity = null;
      target.mTvDetailUvIndex = null;
      target.mTvDetailUvStatus = null;
      target.mTvDetailChanceOfRain = null;
      target.mTvDetailPrecipitation = null;
      target.mTvDetailPrecipitationUnit = null;
      target.mTvDetailSpeedOfWind = null;
      target.mTvDetailSpeedOfWindUnit = null;
      target.mTvDetailPressure = null;
      target.mTvDetailPressureUnit = null;
      target.mStvCurrentTime = null;
      target.mTvDetailDaytime = null;
      target.mTvDetailSunrise = null;
      target.mTvDetailSunset = null;
      target.mTvDetailOutdoorActivitysIndex = null;
      target.mTvDetailShoppingIndex = null;
      target.mTvDetailCommonColdIndex = null;
      target.mTvDetailMosquitoActivityIndex = null;
    }
  }
}
