/*
 * Stand-in for the maker's MVP library, which no registry serves: makes a presenter's delegate.
 */
package com.ralsadex.mvp.presenter;

class DelegateFactory {
    static <T> T create(Class<T> delegateClass) {
        try {
            return delegateClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create the delegate " + delegateClass.getName(), e);
        }
    }
}
