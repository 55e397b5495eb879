/*
 * Stand-in for the maker's network library, which no registry serves: what a request reports.
 */
package com.ralsadex.net;

public interface OnNetRequestListener<T> {
    void onStart();

    void onSuccess(T data);

    void onFailure(Throwable t);

    void onFinish();
}
