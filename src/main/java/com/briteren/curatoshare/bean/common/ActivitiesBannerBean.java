package com.briteren.curatoshare.bean.common;

import java.io.Serializable;

/**
 * @Note banner跳转活动内容Bean
 */

public class ActivitiesBannerBean implements Serializable {
    /**
     * id is an int here, unlike the String ids in most other beans.
     */
    public int id;   //活动id
    public String title;  //标题
    public String link;  //跳转地址
    public String backgroundImg;  //背景图片
    public int position;  //位置（1主页，2列表，3详情，4全局）
    public int landId;  //跳转落地页面id
    public int displayFrequency; //显示频率（1只显示1次，2一直显示）

}
