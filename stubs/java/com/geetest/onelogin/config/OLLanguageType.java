package com.geetest.onelogin.config;

/**
 * Stand-in for the Geetest OneLogin SDK's OLLanguageType (served by no registry here).
 */
public enum OLLanguageType {
    SIMPLIFIED_CHINESE, ENGLISH
}
