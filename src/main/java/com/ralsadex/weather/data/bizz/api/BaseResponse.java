package com.ralsadex.weather.data.bizz.api;

import com.google.gson.annotations.SerializedName;

/**
 * The weather service's reply: its data, null when there is none.
 */
public class BaseResponse<T> {
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
