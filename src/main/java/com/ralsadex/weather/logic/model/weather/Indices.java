package com.ralsadex.weather.logic.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * One life index: its id, its rated value and the category text.
 */
public class Indices {
    @SerializedName("ID")
    private String id;

    @SerializedName("Value")
    private String value;

    @SerializedName("Category")
    private String category;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
