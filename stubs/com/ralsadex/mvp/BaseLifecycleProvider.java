/*
 * Stand-in for the maker's MVP library, which no registry serves: the lifecycle that a screen or
 * service hands to a request, so that the request ends when the screen or service is destroyed.
 */
package com.ralsadex.mvp;

import com.trello.rxlifecycle.LifecycleTransformer;

public interface BaseLifecycleProvider {
    <T> LifecycleTransformer<T> bindDestoryEvent();
}
