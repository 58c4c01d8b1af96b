/*
 * Base for bottom-sheet dialogs that use the BottomSheetDialog style. onCreate sets the subclass
 * layout and then calls initViews, initListeners and initData in that order. onStart sizes the
 * window from two overridable methods, full width and content height by default.
 */
package com.briteren.curatoshare.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.briteren.curatoshare.R;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    public void onStart() {
        // The size is applied after super.onStart and again on every start, so it overrides what
        // the window had before.
        super.onStart();
        Window window = getWindow();
        // 动态设置宽高
        if (window != null) {
            int dialogWidth = getDialogWidth();
            int dialogHeight = getDialogHeight();
            window.setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutRes());
        initViews();
        initListeners();
        initData();
    }

    protected int getDialogWidth() { // 可以被子类重写
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogHeight() { // 可以被子类重写
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();
}
