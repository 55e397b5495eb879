/*
 * Links the settings screen's fields and handlers to views in a layout and returns an object that
 * undoes the link. bind stores the unit radio group, its two buttons and the notification checkbox
 * on the target. The checkbox also forwards each checked change to notificationCheckedChanged.
 * Four views with no field forward their clicks to the back, feedback, rate and about handlers.
 * Each view that gets a listener is kept in the InnerUnbinder, whose unbind removes those
 * listeners and nulls the four fields, and it allows this only once.
 */
package com.ralsadex.weather.delegate;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralsadex.weather.R;

public class SettingActivityDelegate$$ViewBinder<T extends SettingActivityDelegate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rg_setting_temp_unit, "field 'mRgTemperatureUnit'");
    target.mRgTemperatureUnit = finder.castView(view, R.id.rg_setting_temp_unit, "field 'mRgTemperatureUnit'");
    view = finder.findRequiredView(source, R.id.rb_setting_f, "field 'mRbFahrenheit'");
    target.mRbFahrenheit = finder.castView(view, R.id.rb_setting_f, "field 'mRbFahrenheit'");
    view = finder.findRequiredView(source, R.id.rb_setting_c, "field 'mRbCelsius'");
    target.mRbCelsius = finder.castView(view, R.id.rb_setting_c, "field 'mRbCelsius'");
    // One lookup serves both the field and the handler, so the same view is assigned to the target
    // and then given the listener.
    view = finder.findRequiredView(source, R.id.cb_setting_notification, "field 'mCbNotification' and method 'notificationCheckedChanged'");
    target.mCbNotification = finder.castView(view, R.id.cb_setting_notification, "field 'mCbNotification'");
    // The view is kept here so unbind can remove its listener; the listener treats the checkbox as
    // a CompoundButton and passes the target only the new checked value, not the view.
    unbinder.notificationView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        target.notificationCheckedChanged(isChecked);
      }
    });
    // Views that only take clicks are looked up without any field assignment, and each is stored
    // on the unbinder alone so its listener can be removed later.
    view = finder.findRequiredView(source, R.id.iv_setting_back, "method 'backLayoutOnClick'");
    unbinder.backView = view;
    // The debounced listener filters out a click that arrives right after one already accepted, so
    // a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backLayoutOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_feedback, "method 'feedbackLayoutOnClick'");
    unbinder.feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedbackLayoutOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_rate, "method 'rateLayoutOnClick'");
    unbinder.rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateLayoutOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_about, "method 'aboutLayoutOnClick'");
    unbinder.aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutLayoutOnClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SettingActivityDelegate> implements Unbinder {
    private T target;

    View notificationView;
    View backView;
    View feedbackView;
    View rateView;
    View aboutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, because the first call clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRgTemperatureUnit = null;
      target.mRbFahrenheit = null;
      target.mRbCelsius = null;
      ((CompoundButton) notificationView).setOnCheckedChangeListener(null);
      target.mCbNotification = null;
      // Listeners are removed through the views the unbinder holds, since the click-only views
      // have no field on the target.
      backView.setOnClickListener(null);
      feedbackView.setOnClickListener(null);
      rateView.setOnClickListener(null);
      aboutView.setOnClickListener(null);
    }
  }
}
