/*
 * Holds one person's nickname and head image URL.
 */
package com.briteren.curatoshare.bean.detail;

public class OrderInviteBean {

    public String nickname;
    public String headImgUrl;

}
