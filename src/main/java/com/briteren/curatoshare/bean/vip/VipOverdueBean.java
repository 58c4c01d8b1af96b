/*
 * Public pair of member level and member name, with no logic.
 */
package com.briteren.curatoshare.bean.vip;

public class VipOverdueBean {
    public int memberLevel;
    public String memberName;
}
