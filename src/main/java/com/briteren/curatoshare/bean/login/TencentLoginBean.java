/*
 * Holds the values returned by a Tencent QQ login, kept under that response's own snake_case key
 * names.
 */
package com.briteren.curatoshare.bean.login;

public class TencentLoginBean {
    public int ret;//返回码
    public String openid;//用户openID
    public String access_token;//获取用户基本信息的Token，通过此Token可调用OpenAPI获取QQ昵称、头像等相关信息
    public String pay_token;
    /**
     * Kept as a String even though it counts seconds, so parse it before doing any time
     * arithmetic.
     */
    public String expires_in;//Token剩余有效时间，单位为秒
    public String pfkey;
    public String msg;//返回信息
    public String pf;
}
