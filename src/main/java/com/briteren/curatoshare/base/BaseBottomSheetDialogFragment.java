/*
 * Base for bottom-sheet dialog fragments. It sets the BottomSheetDialog style, gives the dialog a
 * transparent background and no title, inflates the subclass layout, and then calls initViews,
 * initListeners and loadData once the host activity has been created.
 */
package com.briteren.curatoshare.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.briteren.curatoshare.R;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the fragment builds its
        // dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明化背景
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        // Stored so that onActivityCreated can pass the same root view to initViews.
        contentView = inflater.inflate(getLayoutId(), container);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so contentView is already inflated; the three steps always run
        // in this order.
        initViews(contentView);
        initListeners();
        loadData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    protected abstract void initListeners();

    protected abstract void loadData();

}
