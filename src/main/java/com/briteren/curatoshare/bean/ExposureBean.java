/*
 * Holds a single exposure flag, which starts as false.
 */
package com.briteren.curatoshare.bean;

public class ExposureBean {
    public boolean exposure = false;
}
