/*
 * Holds a promotion's start, end and entrance link, share texts and image, popup image, a
 * receiveCoupon int and the server time, all times as strings.
 */
package com.briteren.curatoshare.bean.common;

/**
 * @Note 12月12日活动结果Bean
 */

public class Activity181212ResultBean {

    public String activityStartTime;
    public String activityEndTime;
    public String activityEntranceLink;

    public String shareMainTitle;
    public String shareSubTitle;
    public String shareImgUrl;
    public String infoTitle;
    public String popImgUrl;
    public int receiveCoupon;
    public String serverTime;
}
