/*
 * Calls onLazyLoad once, the first time both onActivityCreated and a true user-visible hint have
 * arrived, in either order. viewCreated and userVisible record those two events. dataLoaded stays
 * true afterwards, so later visibility changes never trigger a second load. Subclasses override
 * onLazyLoad to do their first fetch.
 */
package com.briteren.curatoshare.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import unnamed.BasePresenter;

public abstract class LazyLoadFragment<T extends BasePresenter> extends BaseFragment<T> {

    protected boolean viewCreated;
    protected boolean userVisible;
    protected boolean dataLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        checkLazyLoad();
    }

    /**
     * fragment第一次可见时调用{@link #onLazyLoad()}
     */
    private void checkLazyLoad() {
        if (!viewCreated) {
            return;
        }
        if (!userVisible) {
            return;
        }
        if (dataLoaded) {
            return;
        }
        // The flag is set before onLazyLoad runs, so a check made while loading is in progress
        // cannot start it again.
        dataLoaded = true;
        onLazyLoad();
    }

    protected void onLazyLoad() {//懒加载

    }
}
