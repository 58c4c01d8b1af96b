package com.qiyukf.unicorn.api;

/**
 * Stand-in for the Qiyu customer-service SDK's YSFUserInfo (served by no registry here).
 */
public class YSFUserInfo {
    public String userId;
    public String data;
}
