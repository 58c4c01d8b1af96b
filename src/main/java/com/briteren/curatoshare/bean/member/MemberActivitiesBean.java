/*
 * Holds one member activity: its banner image, its name and the link it opens, each exposed by a
 * read-only getter.
 */
package com.briteren.curatoshare.bean.member;

/**
 * 会员活动
 */
public class MemberActivitiesBean {
    private String banner;//活动图片
    private String memberActivityName;//活动名称
    private String activityLink;//活动链接

    public String getBanner() {
        return banner;
    }

    public String getMemberActivityName() {
        return memberActivityName;
    }

    public String getActivityLink() {
        return activityLink;
    }
}
