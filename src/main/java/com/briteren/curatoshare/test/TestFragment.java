/*
 * Test fragment that asks a MultimediaContract presenter to load the multimedia list during
 * component init. It ignores both results and errors, because showMultimedia and showError are
 * empty.
 */
package com.briteren.curatoshare.test;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.base.BaseFragment;

import unnamed.MultimediaContract;
import unnamed.MultimediaBean;
import unnamed.MultimediaPresenter;

public class TestFragment extends BaseFragment<MultimediaContract.Presenter> implements MultimediaContract.View2 {
    @Override
    public int getContentLayoutRes() {
        return 2131493059;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context context) {
        // getContext() is passed to the presenter, so this call needs the fragment to be attached
        // when initComponents runs.
        presenter.loadMultimediaList(getContext());
    }

    @Override
    public void setPresenter(MultimediaContract.Presenter presenter) {
        // A MultimediaPresenter is created only when null is passed in. A non-null presenter
        // argument is never assigned, so it is dropped.
        if (presenter == null){
            this.presenter = new MultimediaPresenter(this);
        }
    }

    @Override
    public void showMultimedia(MultimediaBean multimedia) {

    }

    @Override
    public void showError(String errorStr) {

    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void initView(View view) {

    }
}
