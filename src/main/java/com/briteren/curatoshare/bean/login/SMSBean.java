/*
 * Holds a single integer giving the wait before another verification code may be requested.
 */
package com.briteren.curatoshare.bean.login;

public class SMSBean {
    public int messageInterval;//用户下次获取验证码的间隔（单位为秒）
}
