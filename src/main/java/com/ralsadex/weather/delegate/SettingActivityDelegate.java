/*
 * Runs the settings screen: it shows the temperature unit and the notification switch from stored
 * state, writes changes back, and posts bus events so other screens refresh. initWidget restores
 * both controls and installs the unit listener. The click handlers close the screen or open a mail
 * composer, the app's store page or the about screen, and a failure to open mail falls back to a
 * tip dialog.
 */
package com.ralsadex.weather.delegate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.mvp.view.AppDelegate;
import com.ralsadex.weather.R;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.ui.activity.AboutActivity;
import com.ralsadex.weather.utils.SharePreferenceUtil;
import com.ralsadex.weather.utils.TemperatureUtil;

public class SettingActivityDelegate extends AppDelegate {

    @BindView(R.id.rg_setting_temp_unit)
    RadioGroup mRgTemperatureUnit;
    @BindView(R.id.rb_setting_f)
    RadioButton mRbFahrenheit;
    @BindView(R.id.rb_setting_c)
    RadioButton mRbCelsius;
    @BindView(R.id.cb_setting_notification)
    CheckBox mCbNotification;

    /**
     * A new dialog is created on each showTipDialog call, and the dialog's OK button reads this
     * field to dismiss it.
     */
    private AlertDialog mFeedBackTipDialog = null;
    private static final String FEEDBACK_EMAIL = "feedback@weather.example";

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Celsius is checked before the group listener is attached, so this default neither stores
        // a unit nor posts a reload.
        mRbCelsius.setChecked(true);
        setTempUnitCheckedChangedListener();

        boolean isOpenNotification = SharePreferenceUtil.getPrefBoolean(getActivity(), "notification_key", false);
        mCbNotification.setChecked(isOpenNotification);

        // Type 0 means Celsius and any other value means Fahrenheit; checking Fahrenheit here
        // fires the listener, which stores type 1 again and posts a reload.
        if (TemperatureUtil.getTemperatureType() == 0) {
            mRgTemperatureUnit.check(mRbCelsius.getId());
        } else {
            mRgTemperatureUnit.check(mRbFahrenheit.getId());
        }
    }

    @OnClick(R.id.iv_setting_back)
    public void backLayoutOnClick() {
        getActivity().finish();
    }

    @OnClick(R.id.ll_setting_feedback)
    public void feedbackLayoutOnClick() {
        try {
            // Any exception while building or starting the mail intent, such as no app handling
            // mailto, ends in showTipDialog.
            Uri uri = Uri.parse("mailto:" + FEEDBACK_EMAIL);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // CC and BCC each receive a one-element array holding an empty string, and the subject
            // and body are left empty.
            String []emailContent = {""};
            intent.putExtra(Intent.EXTRA_CC, emailContent);
            intent.putExtra(Intent.EXTRA_BCC, emailContent);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            getActivity().startActivity(intent);
        } catch (Exception e) {
            showTipDialog();
        }
    }

    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = View.inflate(getActivity(), R.layout.view_feedback_tip_dlg, null);
        TextView contentTV = (TextView) view.findViewById(R.id.tv_setting_feedback_dlg_content);
        TextView okTV = (TextView) view.findViewById(R.id.tv_setting_feedback_dlg_ok);

        // The feedback address is appended after the localized tip, so the user still sees where
        // to write when no mail app opened.
        String feedBackTip = getActivity().getString(R.string.setting_page_feedback_tip) + " " + FEEDBACK_EMAIL;
        contentTV.setText(feedBackTip);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mFeedBackTipDialog.dismiss();
            }
        });

        // The back key can cancel the dialog, but a touch outside it cannot.
        builder.setCancelable(true);
        builder.setView(view);
        mFeedBackTipDialog = builder.create();
        mFeedBackTipDialog.setCanceledOnTouchOutside(false);
        mFeedBackTipDialog.show();
    }


    @OnClick(R.id.ll_setting_rate)
    public void rateLayoutOnClick() {
        String pkgName = getActivity().getPackageName();
        try{
            // The market scheme is tried first; if no app handles it, the same package id opens as
            // a web store page, and a failure of that second start is not caught.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        }catch (ActivityNotFoundException e){
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
        }
    }

    @OnClick(R.id.ll_setting_about)
    public void aboutLayoutOnClick() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        getActivity().startActivity(intent);
    }

    @OnCheckedChanged(R.id.cb_setting_notification)
    public void notificationCheckedChanged(boolean isChecked) {
        // initWidget reads this same preference key, so the choice is restored the next time the
        // screen opens; a refresh event with no payload follows.
        SharePreferenceUtil.setPrefBoolean(getActivity(), "notification_key", isChecked);
        RxBusHelper.get().post(ActionEvent.REFRESH_NOTIFICATION_RESPONSE, null);
    }

    public void setTempUnitCheckedChangedListener() {
        mRgTemperatureUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than Fahrenheit's, including -1 when the selection is
                // cleared, is stored as Celsius, type 0.
                if (checkedId == mRbFahrenheit.getId()) {
                    Logger.e("checkedId = Fahrenheit");
                    TemperatureUtil.setTemperatureType(1);
                } else {
                    Logger.e("checkedId = Celsius");
                    TemperatureUtil.setTemperatureType(0);
                }

                // 当温度类型每次改变的时候，需要重新更新城市列表界面
                RxBusHelper.get().post(ActionEvent.RELOADCITY_RESPONSE, null);
            }
        });
    }
}
