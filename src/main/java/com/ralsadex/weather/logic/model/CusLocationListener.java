/*
 * Callback through which a location update is delivered as a GpsPoint.
 */
package com.ralsadex.weather.logic.model;

public interface CusLocationListener {
    void onLocationChanged(GpsPoint gpsPoint);
}
