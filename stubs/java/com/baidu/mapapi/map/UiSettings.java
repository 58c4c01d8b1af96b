package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings (served by no registry here). The stand-in map has no
 * pan/zoom/rotate gestures, so these switches change nothing; taps still reach the listeners.
 */
public class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
