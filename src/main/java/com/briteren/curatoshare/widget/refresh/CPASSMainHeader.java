/*
 * Provides the home-screen pull-to-refresh header for SmartRefreshLayout, built from its own
 * layout resource with a Lottie animation inside. onStartAnimator starts playback when a refresh
 * begins. onStateChanged cancels playback and resets to the first frame when the state becomes
 * None or PullDownToRefresh, so every pull starts at frame zero. The header moves with the
 * content, does not support horizontal drag, leaves the other callbacks empty, and returns 500
 * from onFinish for success and failure alike.
 */
package com.briteren.curatoshare.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.briteren.curatoshare.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 刷新头
 */
public class CPASSMainHeader extends LinearLayout implements RefreshHeader {

    private Context context;
    /**
     * Animation view looked up by id ani_refresh once the layout is inflated; the animation
     * callbacks operate on it.
     */
    private LottieAnimationView lottieView;

    public CPASSMainHeader(Context context) {
        // Every constructor inflates the header layout and assigns lottieView for the callbacks
        // below.
        super(context);
        this.context = context;
        // Inflates this header's layout by numeric resource id and attaches it, so the lookup
        // below can find the animation view.
        LayoutInflater.from(this.context).inflate(2131492918, this, true);
        lottieView = findViewById(R.id.ani_refresh);
    }

    public CPASSMainHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 首页刷新头布局
        LayoutInflater.from(this.context).inflate(2131492918, this, true);
        lottieView = findViewById(R.id.ani_refresh);
    }

    public CPASSMainHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Same setup as the other constructors, with defStyleAttr also passed to the superclass.
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(2131492918, this, true);
        lottieView = findViewById(R.id.ani_refresh);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header along with the content during a pull.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        lottieView.playAnimation();
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only None and PullDownToRefresh stop the animation; other states leave it as
        // onStartAnimator set it.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                lottieView.cancelAnimation();
                // Resetting progress to 0 returns to the first frame before the next pull.
                lottieView.setProgress(0);
                break;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The same value is given for a successful or failed refresh.
        return 500;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
