/*
 * Stand-in for the maker's MVP library, which no registry serves: an event bus keyed by name.
 * Every action registered under a key gets each value posted under it, null too, on the main
 * thread, until it is unregistered.
 */
package com.ralsadex.mvp.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class RxBusHelper {
    private static final RxBusHelper INSTANCE = new RxBusHelper();
    private final Map<Object, List<PublishSubject<Object>>> mSubjects = new ConcurrentHashMap<>();
    private final Map<Observable<?>, Subscription> mSubscriptions = new ConcurrentHashMap<>();

    public static RxBusHelper get() {
        return INSTANCE;
    }

    public <T> Observable<T> register(Object key, Class<T> type, Action1<T> action) {
        return subscribe(key, action);
    }

    public <T> Observable<List<T>> registerList(Object key, Class<T> type, Action1<List<T>> action) {
        return subscribe(key, action);
    }

    @SuppressWarnings("unchecked")
    private <T> Observable<T> subscribe(Object key, Action1<T> action) {
        PublishSubject<Object> subject = PublishSubject.create();
        List<PublishSubject<Object>> subjects = mSubjects.get(key);
        if (subjects == null) {
            subjects = new CopyOnWriteArrayList<>();
            mSubjects.put(key, subjects);
        }
        subjects.add(subject);
        Observable<T> observable = (Observable<T>) (Observable<?>) subject;
        mSubscriptions.put(observable, observable.observeOn(AndroidSchedulers.mainThread()).subscribe(action));
        return observable;
    }

    public void unregister(Object key, Observable<?> observable) {
        List<PublishSubject<Object>> subjects = mSubjects.get(key);
        if (subjects != null) {
            subjects.remove(observable);
        }
        Subscription subscription = observable == null ? null : mSubscriptions.remove(observable);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void post(Object key, Object value) {
        List<PublishSubject<Object>> subjects = mSubjects.get(key);
        if (subjects != null) {
            for (PublishSubject<Object> subject : subjects) {
                subject.onNext(value);
            }
        }
    }
}
