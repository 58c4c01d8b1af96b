/*
 * A field-less marker object with a single shared instance, created lazily through getInstance.
 */
package com.briteren.curatoshare.bean;

public class LoadCompleteBean {

    private static LoadCompleteBean _instance = null;

    private LoadCompleteBean() {

    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the first check from creating two instances.
     */
    public static LoadCompleteBean getInstance() {
        if (_instance == null) {
            synchronized (LoadCompleteBean.class) {
                if (_instance == null) {
                    _instance = new LoadCompleteBean();
                }
            }
        }
        return _instance;
    }


}
