package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay (served by no registry here): something drawn on a map
 * until it is removed.
 */
public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
