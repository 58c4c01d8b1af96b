/*
 * Shows a one-time, two-step guide over the map search screen. The constructor checks a stored
 * value through UserPrefs. When it is blank, the guide is shown, the views are bound, looping
 * arrow animations start, the buttons are wired and the value is marked, so later instances start
 * hidden. In step 0 the guide layout is hidden. "Next", or "got it", hides the tip layout and
 * shows the guide layout as step 1; "close", or "got it" in step 1, dismisses the guide. Arrow
 * animations stop on detach and restart on reattach while the guide still shows.
 */
package com.briteren.curatoshare.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;

import unnamed.CommonUtils;
import unnamed.StringUtil;
import unnamed.UserPrefs;

/**
 * 地图搜索的新手引导
 */
public class MapSearchGuideView extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private TextView nextButton, closeButton;
    private ImageView leftArrow, rightArrow;
    private YoYo.YoYoString leftArrowAnim, rightArrowAnim;
    private LinearLayout tipLayout, guideLayout;
    private View gotItButton;
    /**
     * 0 before the first advance and 1 after; onClick uses it to decide what "got it" does.
     */
    private int step = 0;//引导页step
    /**
     * Fixed at construction and stays true after dismiss.
     */
    private boolean guideEnabled;// 页面需要引导则显示，否则隐藏

    public MapSearchGuideView(Context context) {
        this(context, null);
    }

    public MapSearchGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_map_search_guide, this, true);
        // Only a blank stored value shows the guide. The value is marked straight away, so the
        // guide appears once even if the user leaves without tapping. In the else branch, no views
        // are bound and no listeners are set.
        if (StringUtil.isBlankString(UserPrefs.getInstance().getMapSearchDebug())) {
            guideEnabled = true;
            setVisibility(VISIBLE);
            bindViews();
            startArrowAnimations();
            setListeners();
            UserPrefs.getInstance().markMapSearchDebug();
        } else {
            guideEnabled = false;
            setVisibility(GONE);
        }
    }

    private void bindViews() {
        nextButton = findViewById(R.id.map_next_step_button);
        closeButton = findViewById(R.id.map_guide_close_button);
        tipLayout = findViewById(R.id.map_guide_tip_layout);
        guideLayout = findViewById(R.id.map_guide_layout);
        // A top padding equal to the status bar height keeps the guide content below the status
        // bar.
        guideLayout.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
        guideLayout.setVisibility(GONE);
        leftArrow = findViewById(R.id.map_context_dot_left);
        rightArrow = findViewById(R.id.map_context_dot_right);
        gotItButton = findViewById(R.id.map_guide_got_it);
    }

    /**
     * 箭头添加动画
     */
    private void startArrowAnimations() {
        // Each arrow bounces in from its own side every 800 ms, repeating until
        // stopArrowAnimations ends it.
        leftArrowAnim = YoYo.with(Techniques.BounceInLeft)
                .repeatMode(ValueAnimator.RESTART)
                .repeat(ValueAnimator.INFINITE)
                .duration(800)
                .playOn(leftArrow);
        rightArrowAnim = YoYo.with(Techniques.BounceInRight)
                .repeatMode(ValueAnimator.RESTART)
                .repeat(ValueAnimator.INFINITE)
                .duration(800)
                .playOn(rightArrow);
    }

    /**
     * Clearing the handles lets onAttachedToWindow tell that the animations need restarting.
     */
    private void stopArrowAnimations() {
        if (leftArrowAnim != null) {
            leftArrowAnim.stop(true);
            leftArrowAnim = null;
        }
        if (rightArrowAnim != null) {
            rightArrowAnim.stop(true);
            rightArrowAnim = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check prevents a second start when the constructor already started the
        // animations before attach. A dismissed guide is GONE, so its arrows stay still.
        if (guideEnabled && getVisibility() == VISIBLE && leftArrowAnim == null) {
            startArrowAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopArrowAnimations();
        super.onDetachedFromWindow();
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        gotItButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons wired in setListeners reach here.
        switch (v.getId()) {
            case R.id.map_next_step_button:
                showNextStep();
                break;
            case R.id.map_guide_close_button:
                dismiss();
                break;
            case R.id.map_guide_got_it:
                // "Got it" advances from step 0 and dismisses from step 1.
                if (step == 0) {
                    showNextStep();
                } else {
                    dismiss();
                }
                break;
        }
    }

    private void showNextStep() {
        tipLayout.setVisibility(GONE);
        guideLayout.setVisibility(VISIBLE);
        // Calling this again at step 1 changes nothing visible.
        step = 1;
    }

    private void dismiss() {
        stopArrowAnimations();
        guideLayout.setVisibility(GONE);
        // Hides the whole view; the value marked in the constructor already keeps the guide from
        // showing in later instances.
        setVisibility(GONE);
    }

    /**
     * Tells callers whether this instance showed the guide, not whether it is still on screen.
     */
    public boolean isGuideEnabled() {
        return guideEnabled;
    }
}
