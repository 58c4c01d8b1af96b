package com.geetest.onelogin.config;

/**
 * Stand-in for the Geetest OneLogin SDK's UserInterfaceStyle (served by no registry here).
 */
public enum UserInterfaceStyle {
    UNSPECIFIED
}
