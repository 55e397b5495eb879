/*
 * Mutable latitude and longitude pair held as public double fields.
 */
package com.ralsadex.weather.logic.model;

public class GpsPoint {
    public double latitude;
    public double longitude;
}
