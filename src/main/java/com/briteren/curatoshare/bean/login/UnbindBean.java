/*
 * Holds the single credential string required for an unbind request.
 */
package com.briteren.curatoshare.bean.login;

public class UnbindBean {
    public String unbindCode;//用户进行解绑操作的凭证
}
