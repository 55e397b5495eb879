/*
 * Binds the view with id bottom_view into a SplashFragmentDelegate's mBottomView field and returns
 * an unbinder that clears that field again. bind creates the unbinder first, then looks the view
 * up through the Finder in the given source. The unbinder keeps a reference to the target until
 * unbind is called.
 */
package com.ralsadex.weather.delegate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralsadex.weather.R;

public class SplashFragmentDelegate$$ViewBinder<T extends SplashFragmentDelegate> implements ViewBinder<T> {
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = this.createUnbinder(target);
        View view = (View)finder.findRequiredView(source, R.id.bottom_view, "field \'mBottomView\'");
        target.mBottomView = view;
        return unbinder;
    }

    protected SplashFragmentDelegate$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new SplashFragmentDelegate$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends SplashFragmentDelegate> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * A second call finds target already null and throws, so each unbinder clears its bindings
         * exactly once.
         */
        public final void unbind() {
            if(null == this.target) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                this.target = null;
            }
        }

        protected void unbind(T target) {
            target.mBottomView = null;
        }
    }
}
