/*
 * Holds one integer from a third-party login response.
 */
package com.briteren.curatoshare.bean.login;

/**
 * 第三方登录接口的返回参数
 */
public class SocialBean {
    public int isRegister;
}
