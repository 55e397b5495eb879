/*
 * JSON unit object whose Unit, UnitType and Value keys are all kept as strings.
 */
package com.ralsadex.weather.logic.model.weather;

import com.google.gson.annotations.SerializedName;

public class BaseUnit {

    @SerializedName("Unit")
    public String unit;

    @SerializedName("UnitType")
    public String unitType;

    @SerializedName("Value")
    public String value;
}
