/*
 * Holds the single code string passed on to a password update.
 */
package com.briteren.curatoshare.bean.login;

public class UpdatePwdBean {
    public String setPasswordCode;
}
