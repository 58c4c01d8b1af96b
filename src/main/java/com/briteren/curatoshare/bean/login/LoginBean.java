/*
 * Holds a login result: a status code, a token, activity and registration-way strings, and the
 * customer's profile.
 */
package com.briteren.curatoshare.bean.login;

import com.briteren.curatoshare.bean.mine.UserInfoBean;

public class LoginBean {
    public int status;//用户注册状态：0（正常），-1（未注册）,1（被禁用）
    public String token;
    public String activityId;   //活动ID
    public String registerWay;  //注册方式枚举：NORMAL（正常注册），WECHAT（微信注册）, TENCENT（腾讯注册）
    /**
     * The profile nests a full UserInfoBean rather than copying its fields here.
     */
    public UserInfoBean customerInfo;

}
