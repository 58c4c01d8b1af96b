package com.jaygoo.widget;

/**
 * Stand-in for Jay-Goo RangeSeekBar's OnRangeChangedListener (served by no registry here).
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
