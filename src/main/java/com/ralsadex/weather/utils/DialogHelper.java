/*
 * Builds and shows a location-settings dialog from a custom layout with a cancel button and a
 * settings button. The most recently shown dialog is kept in a field so that it can be hidden
 * later from outside.
 */
package com.ralsadex.weather.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.weather.R;

public class DialogHelper {
    AlertDialog mLocationSettingDialog = null;
    public Dialog showLocationSettingDialog(final Context context, final View.OnClickListener onCancelListener,
                                            final View.OnClickListener onConfirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.view_location_setting_dlg, null);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_setting);
        // The click handlers read mLocationSettingDialog when clicked, not when created. It is
        // assigned below before show(), so it is set by the time a click happens. A second call to
        // this method replaces the field with the newer dialog.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelListener.onClick(v);
                // Cancel runs the caller's listener before dismissing, while confirm dismisses
                // first.
                mLocationSettingDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationSettingDialog.dismiss();
                onConfirmListener.onClick(v);
            }
        });
        builder.setCancelable(true);
        builder.setView(v);
        mLocationSettingDialog = builder.create();
        // The back button can still cancel the dialog, but touching outside cannot. Cancelling
        // this way calls neither listener.
        mLocationSettingDialog.setCanceledOnTouchOutside(false);
        mLocationSettingDialog.show();
        return mLocationSettingDialog;
    }

    /**
     * Does nothing when no dialog has been shown yet or the last one is already closed.
     */
    public void hideLocationSettingDialog() {
        if (mLocationSettingDialog != null && mLocationSettingDialog.isShowing()) {
            mLocationSettingDialog.dismiss();
        }
    }
}
