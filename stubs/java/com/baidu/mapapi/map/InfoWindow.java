package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's InfoWindow (served by no registry here): a view shown above a
 * point of the map (yOffset pixels lower; negative lifts it), as a live child of the map view.
 */
public class InfoWindow {
    final View view;
    LatLng position;
    final int yOffset;
    MapView shownOn;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (shownOn != null) {
            shownOn.requestLayout();
        }
    }
}
