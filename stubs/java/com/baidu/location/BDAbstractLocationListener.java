package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener (served by no registry here).
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
