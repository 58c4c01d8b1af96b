/*
 * Carries one code string returned by an SMS check, which the password-setting step consumes.
 */
package com.briteren.curatoshare.bean.login;

public class CheckSMSBean {
    public String setPasswordCode;//修改密码的SetPassword值，该值拿到修改密码接口里面吧
}
