package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (served by no registry here): the description
 * BaiduMap.addOverlay turns into an overlay.
 */
public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
