/*
 * Holds a single integer flag that reports whether a password has been set.
 */
package com.briteren.curatoshare.bean.login;

public class PasswordSet {
    public int passwordSet;//是否设置密码：0（未设置），1（已设置）
}
