/*
 * Wires each view field of a HomeFragmentDelegate to the view with the matching id in a layout
 * source, and returns an Unbinder that later clears those same fields. bind looks up every id
 * through the Finder as a required view and casts it to the field's declared type unless the field
 * is a plain View. It then stores the view directly into the target's package-visible field. The
 * returned InnerUnbinder keeps the target until unbind is called once; a second call throws.
 */
package com.ralsadex.weather.delegate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralsadex.weather.R;

/**
 * The bound on T lets the binder accept any subclass of HomeFragmentDelegate, because every field
 * it writes is declared on HomeFragmentDelegate itself.
 */
public class HomeFragmentDelegate$$ViewBinder<T extends HomeFragmentDelegate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup, through an overridable factory, so a subclass binder
    // can return an InnerUnbinder subclass that also clears its own fields; if any lookup below
    // throws, no unbinder reaches the caller.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required lookup does not hand back null for an absent id; the quoted text names the field
    // so a failure points at the field that could not be bound.
    view = finder.findRequiredView(source, R.id.pfl_home_refresh, "field 'mRefreshLayout'");
    // castView returns the type inferred from the assignment, here the field's ArcPtrFrameLayout
    // type, so a layout view of another class fails at this point rather than later.
    target.mRefreshLayout = finder.castView(view, R.id.pfl_home_refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_home_location_icon, "field 'mIvLocationIcon'");
    target.mIvLocationIcon = finder.castView(view, R.id.iv_home_location_icon, "field 'mIvLocationIcon'");
    view = finder.findRequiredView(source, R.id.tv_home_location_address, "field 'mTvLocationAddress'");
    target.mTvLocationAddress = finder.castView(view, R.id.tv_home_location_address, "field 'mTvLocationAddress'");
    view = finder.findRequiredView(source, R.id.tv_home_current_date, "field 'mTvCurrentDate'");
    target.mTvCurrentDate = finder.castView(view, R.id.tv_home_current_date, "field 'mTvCurrentDate'");
    view = finder.findRequiredView(source, R.id.tv_home_update_info, "field 'mTvUpdateTime'");
    target.mTvUpdateTime = finder.castView(view, R.id.tv_home_update_info, "field 'mTvUpdateTime'");
    view = finder.findRequiredView(source, R.id.tv_home_current_temperature, "field 'mTvCurrentTemperature'");
    target.mTvCurrentTemperature = finder.castView(view, R.id.tv_home_current_temperature, "field 'mTvCurrentTemperature'");
    view = finder.findRequiredView(source, R.id.ll_home_current_weather_status, "field 'mLlCurrentWeatherStatus'");
    target.mLlCurrentWeatherStatus = finder.castView(view, R.id.ll_home_current_weather_status, "field 'mLlCurrentWeatherStatus'");
    view = finder.findRequiredView(source, R.id.tv_home_min_temperature, "field 'mTvMinTemperature'");
    target.mTvMinTemperature = finder.castView(view, R.id.tv_home_min_temperature, "field 'mTvMinTemperature'");
    view = finder.findRequiredView(source, R.id.tv_home_max_temperature, "field 'mTvMaxTemperature'");
    target.mTvMaxTemperature = finder.castView(view, R.id.tv_home_max_temperature, "field 'mTvMaxTemperature'");
    view = finder.findRequiredView(source, R.id.ll_home_nim_max, "field 'mLlCurrentWeatherMinMax'");
    target.mLlCurrentWeatherMinMax = finder.castView(view, R.id.ll_home_nim_max, "field 'mLlCurrentWeatherMinMax'");
    view = finder.findRequiredView(source, R.id.tv_home_weather_status, "field 'mTvWeatherStatus'");
    target.mTvWeatherStatus = finder.castView(view, R.id.tv_home_weather_status, "field 'mTvWeatherStatus'");
    view = finder.findRequiredView(source, R.id.tv_home_feel_temperature, "field 'mTvFeelsTemperature'");
    target.mTvFeelsTemperature = finder.castView(view, R.id.tv_home_feel_temperature, "field 'mTvFeelsTemperature'");
    view = finder.findRequiredView(source, R.id.tv_home_chance_rain, "field 'mTvChanceOfRain'");
    target.mTvChanceOfRain = finder.castView(view, R.id.tv_home_chance_rain, "field 'mTvChanceOfRain'");
    view = finder.findRequiredView(source, R.id.tv_home_speed_wind, "field 'mTvSpeedOfWind'");
    target.mTvSpeedOfWind = finder.castView(view, R.id.tv_home_speed_wind, "field 'mTvSpeedOfWind'");
    view = finder.findRequiredView(source, R.id.tv_home_speed_wind_unit, "field 'mTvSpeedWindUnit'");
    target.mTvSpeedWindUnit = finder.castView(view, R.id.tv_home_speed_wind_unit, "field 'mTvSpeedWindUnit'");
    view = finder.findRequiredView(source, R.id.tv_home_index_uv, "field 'mTvIndexUV'");
    target.mTvIndexUV = finder.castView(view, R.id.tv_home_index_uv, "field 'mTvIndexUV'");
    view = finder.findRequiredView(source, R.id.tv_home_ux_status, "field 'mTvUVStatus'");
    target.mTvUVStatus = finder.castView(view, R.id.tv_home_ux_status, "field 'mTvUVStatus'");
    // The five day-item fields are declared as plain View, so the found view is stored without a
    // cast; their children are looked up later by id.
    view = finder.findRequiredView(source, R.id.item_one, "field 'mLayoutItemOne'");
    target.mLayoutItemOne = view;
    view = finder.findRequiredView(source, R.id.item_two, "field 'mLayoutItemTwo'");
    target.mLayoutItemTwo = view;
    view = finder.findRequiredView(source, R.id.item_three, "field 'mLayoutItemThree'");
    target.mLayoutItemThree = view;
    view = finder.findRequiredView(source, R.id.item_four, "field 'mLayoutItemFour'");
    target.mLayoutItemFour = view;
    view = finder.findRequiredView(source, R.id.item_five, "field 'mLayoutItemFive'");
    target.mLayoutItemFive = view;
    // The four container fields bound last are the cards that the delegate hides and reveals one
    // at a time.
    view = finder.findRequiredView(source, R.id.rl_home_location, "field 'mRlLocation'");
    target.mRlLocation = finder.castView(view, R.id.rl_home_location, "field 'mRlLocation'");
    view = finder.findRequiredView(source, R.id.ll_home_current_weather, "field 'mLlCurrentWeather'");
    target.mLlCurrentWeather = finder.castView(view, R.id.ll_home_current_weather, "field 'mLlCurrentWeather'");
    view = finder.findRequiredView(source, R.id.ll_home_environ_index, "field 'mLlEnvironIndex'");
    target.mLlEnvironIndex = finder.castView(view, R.id.ll_home_environ_index, "field 'mLlEnvironIndex'");
    view = finder.findRequiredView(source, R.id.ll_home_five_day, "field 'mLlFiveDay'");
    target.mLlFiveDay = finder.castView(view, R.id.ll_home_five_day, "field 'mLlFiveDay'");
    return unbinder;
  }

  /**
   * Overridable factory hook; the returned object is what bind hands back as the Unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomeFragmentDelegate> implements Unbinder {
    /**
     * Cleared to null after the first unbind, so null here marks bindings that are already
     * released.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Makes unbind single-use: a second call throws instead of silently clearing fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Fields are cleared through the still-held reference first, and only then is the reference
      // itself dropped.
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same 26 fields that bind assigned, so the target holds no view references
     * afterwards; a subclass can override to clear more.
     */
    protected void unbind(T target) {
      target.mRefreshLayout = null;
      target.mIvLocationIcon = null;
      target.mTvLocationAddress = null;
      target.mTvCurrentDate = null;
      target.mTvUpdateTime = null;
      target.mTvCurrentTemperature = null;
      target.mLlCurrentWeatherStatus = null;
      target.mTvMinTemperature = null;
      target.mTvMaxTemperature = null;
      target.mLlCurrentWeatherMinMax = null;
      target.mTvWeatherStatus = null;
      target.mTvFeelsTemperature = null;
      target.mTvChanceOfRain = null;
      target.mTvSpeedOfWind = null;
      target.mTvSpeedWindUnit = null;
      target.mTvIndexUV = null;
      target.mTvUVStatus = null;
      target.mLayoutItemOne = null;
      target.mLayoutItemTwo = null;
      target.mLayoutItemThree = null;
      target.mLayoutItemFour = null;
      target.mLayoutItemFive = null;
      target.mRlLocation = null;
      target.mLlCurrentWeather = null;
      target.mLlEnvironIndex = null;
      target.mLlFiveDay = null;
    }
  }
}
