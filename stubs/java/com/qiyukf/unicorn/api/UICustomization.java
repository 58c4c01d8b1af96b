package com.qiyukf.unicorn.api;

/**
 * Stand-in for the Qiyu customer-service SDK's UICustomization (served by no registry here).
 */
public class UICustomization {
    public boolean titleCenter;
    public String leftAvatar;
    public String rightAvatar;
    public int buttonBackgroundColorList;
}
