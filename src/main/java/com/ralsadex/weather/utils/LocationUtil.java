/*
 * Obtains a single location for a caller and delivers it to a CusLocationListener as a GpsPoint,
 * or null on failure. location() requests the fine and coarse permissions through RxPermissions.
 * startLocation then registers MyLocationListener with the network provider if it exists,
 * otherwise GPS, and posts a 10-second timeout. A fix, the timeout, the dialog's cancel button and
 * clearLocation each remove the updates and set locationManager to null. The fix and timeout paths
 * act only while locationManager is non-null, so after cleanup a late fix or timeout is ignored.
 */
package com.ralsadex.weather.utils;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.ralsadex.weather.BaseApplication;
import com.ralsadex.weather.logic.model.CusLocationListener;
import com.ralsadex.weather.logic.model.GpsPoint;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocationUtil {
    private final String TAG = "LocationUtil";
    private LocationManager locationManager;
    private MyLocationListener locationListener;
    private CusLocationListener mCusLocationListener;
    DialogHelper mDialogHelper;
    Handler mHandler = new Handler();
    /**
     * Timeout posted 10 seconds after registration. If still listening and a permission is held,
     * it stops updates, reports null to the caller and closes any settings dialog. If permission
     * was revoked in the meantime, nothing is reported.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (locationManager != null && (ActivityCompat.checkSelfPermission(BaseApplication.getContext(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(BaseApplication.getContext(), permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                locationManager.removeUpdates(locationListener);
                locationManager = null;
                mCusLocationListener.onLocationChanged(null);
                if (mDialogHelper != null) {
                    mDialogHelper.hideLocationSettingDialog();
                }
                Logger.e("定位失败");
            }
        }
    };

    /**
     * Returns a new object on every call, so each lookup has its own handler, listeners and state.
     */
    public static LocationUtil INSTANCE(){
        return new LocationUtil();
    }

    public LocationUtil() {
    }

    /**
     * The caller's listener is stored before the permission request, because both the grant path
     * and the denial path report through it. The result is observed on the main thread.
     */
    public void location(final Context context, final boolean isNeedLocationServiceDlg, final CusLocationListener myLocationListener) {
        mCusLocationListener = myLocationListener;
        RxPermissions.getInstance(context).request(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isGranted) {
                        if (isGranted) {
                            startLocation(context, isNeedLocationServiceDlg);
                        } else {
                            // On denial the caller receives null at once, with no dialog.
                            mCusLocationListener.onLocationChanged(null);
                        }
                    }
                });
    }

    /**
     * Cancels a pending lookup without reporting anything to the caller. The timeout is removed
     * only inside the guard, so nothing changes if locationManager is already null.
     */
    public void clearLocation(Context context) {
        if (locationManager != null && (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private void startLocation(Context context, boolean isNeedLocationServiceDlg) {
        Logger.e("开始定位");
        // 检验权限
        if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // With neither permission held, this shows the settings dialog or reports null,
            // depending on the flag.
            showLocationDlg(context, isNeedLocationServiceDlg);
        } else {
            // 获取位置管理服务
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 监听状态
            locationListener = new MyLocationListener();
            // 查找到服务信息
            boolean gpsEnabled = false;
            // Each provider's enabled state is read only under the permission that covers it: GPS
            // under fine, network under coarse.
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            boolean netWorkProvider = false;
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                netWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            // With both providers off, the dialog is shown but registration below still goes
            // ahead. A fix can therefore still arrive if the user turns location on from the
            // settings screen.
            if (!gpsEnabled && !netWorkProvider) {
                showLocationDlg(context, isNeedLocationServiceDlg);
            }
            // The network provider is preferred whenever it exists, even if it is disabled. A
            // minimum time and distance of 0 ask for every update.
            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            } else if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            } else {
                // With no provider available, null is reported and no timeout is posted.
                mCusLocationListener.onLocationChanged(null);
                return;
            }
            // 10 * 1000L gives a timeout of 10000 ms.
            mHandler.postDelayed(mRunnable, 10 * 1000L);
        }
    }

    private void showLocationDlg(final Context context, boolean isNeedLocationServiceDlg) {
        // When the flag is false, no dialog is shown and the caller gets null immediately.
        if (isNeedLocationServiceDlg) {
            mDialogHelper = new DialogHelper();
            mDialogHelper.showLocationSettingDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel always reports null first, then removes the timeout, and stops
                    // updates only if they are still registered.
                    mCusLocationListener.onLocationChanged(null);
                    mHandler.removeCallbacks(mRunnable);
                    if (locationManager != null && (ActivityCompat.checkSelfPermission(BaseApplication.getContext(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(BaseApplication.getContext(), permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        locationManager.removeUpdates(locationListener);
                        locationManager = null;
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm only opens the system location settings. Any pending timeout keeps
                    // running and can still report null.
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });

        } else {
            mCusLocationListener.onLocationChanged(null);
        }
    }

    class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Only the first fix is reported. Afterwards locationManager is null, so later
            // callbacks fall through. Updates and the timeout are removed before the caller is
            // told, so the timeout cannot also report null.
            if ((ActivityCompat.checkSelfPermission(BaseApplication.getContext(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(BaseApplication.getContext(), permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && locationManager != null) {
                //  定位到了, 移除监听
                locationManager.removeUpdates(locationListener);
                locationManager = null;
                mHandler.removeCallbacks(mRunnable);
                GpsPoint gpsPoint = new GpsPoint();
                gpsPoint.latitude = location.getLatitude();
                gpsPoint.longitude = location.getLongitude();
                mCusLocationListener.onLocationChanged(gpsPoint);
                Logger.e("定位成功");
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.e("位置服务打开--" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.e("位置服务关闭--" + provider);
        }
    }
}
