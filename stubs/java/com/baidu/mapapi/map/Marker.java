package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker (served by no registry here): an icon at a point, drawn
 * bottom-centre on the point; a higher z-index draws on top.
 */
public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    int zIndex;
    private Bundle extraInfo;

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        refresh();
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        refresh();
    }

    private void refresh() {
        if (map != null) {
            map.refresh();
        }
    }
}
