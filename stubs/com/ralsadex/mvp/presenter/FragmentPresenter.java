/*
 * Stand-in for the maker's MVP library, which no registry serves: a support fragment that creates
 * its view delegate in onCreateView and drops it when it is destroyed.
 */
package com.ralsadex.mvp.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mvp.BaseLifecycleProvider;
import com.ralsadex.mvp.view.AppDelegate;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.subjects.BehaviorSubject;

public abstract class FragmentPresenter<T extends AppDelegate> extends Fragment implements BaseLifecycleProvider {
    private static final String DESTROY = "destroy";
    private final BehaviorSubject<String> mLifecycleSubject = BehaviorSubject.create();
    protected T mViewDelegate;

    protected abstract Class<T> getDelegateClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewDelegate = DelegateFactory.create(getDelegateClass());
        mViewDelegate.create(inflater, container, savedInstanceState);
        return mViewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewDelegate.initWidget();
        initView();
    }

    protected void initView() {
    }

    @Override
    public void onDestroy() {
        mLifecycleSubject.onNext(DESTROY);
        super.onDestroy();
        mViewDelegate = null;
    }

    public T getViewDelegate() {
        return mViewDelegate;
    }

    @Override
    public <E> LifecycleTransformer<E> bindDestoryEvent() {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, DESTROY);
    }
}
