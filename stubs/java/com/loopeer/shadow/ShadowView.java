package com.loopeer.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for loopeer's ShadowView (com.loopeer.lib:shadow, served by no registry here): the frame
 * around its child; the app only shows and hides it, and the soft shadow is left out.
 */
public class ShadowView extends FrameLayout {

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
