/*
 * Holds share content: url, icon url, title, subtitle and description.
 */
package com.briteren.curatoshare.bean.common;

/**
 * 功能: 分享Bean
 */

public class ShareBean {
    public String shareUrl;
    public String iconUrl;
    public String title;
    public String subtitle;
    public String descString;
}
