/*
 * A field-less marker object with a single shared instance, created lazily and under a lock by
 * getInstance.
 */
package com.briteren.curatoshare.bean;

public class LoadMoreBean {

    private static LoadMoreBean _instance = null;

    private LoadMoreBean() {

    }

    public static LoadMoreBean getInstance() {
        if (_instance == null) {
            synchronized (LoadMoreBean.class) {
                if (_instance == null) {
                    _instance = new LoadMoreBean();
                }
            }
        }
        return _instance;
    }
}
