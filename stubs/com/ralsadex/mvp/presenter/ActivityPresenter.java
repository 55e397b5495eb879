/*
 * Stand-in for the maker's MVP library, which no registry serves: an activity that creates its
 * view delegate, shows the delegate's view and drops the delegate when it is destroyed.
 */
package com.ralsadex.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralsadex.mvp.BaseLifecycleProvider;
import com.ralsadex.mvp.view.AppDelegate;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.subjects.BehaviorSubject;

public abstract class ActivityPresenter<T extends AppDelegate> extends AppCompatActivity implements BaseLifecycleProvider {
    private static final String DESTROY = "destroy";
    private final BehaviorSubject<String> mLifecycleSubject = BehaviorSubject.create();
    protected T mViewDelegate;

    protected abstract Class<T> getDelegateClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate = DelegateFactory.create(getDelegateClass());
        mViewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(mViewDelegate.getRootView());
        initData();
        mViewDelegate.initWidget();
        initView();
        bindEvenListener();
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void bindEvenListener() {
    }

    @Override
    protected void onDestroy() {
        mLifecycleSubject.onNext(DESTROY);
        super.onDestroy();
        mViewDelegate = null;
    }

    public T getViewDelegate() {
        return mViewDelegate;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public <E> LifecycleTransformer<E> bindDestoryEvent() {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, DESTROY);
    }
}
