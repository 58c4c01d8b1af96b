package com.briteren.curatoshare.bean.shop;

/**
 * credit : 10
 * numberLimit : 1
 * description : 注册会员账号即可获得10积分
 * limitCount : 1
 * title : 新手任务(注册会员)
 * numberLimitType : 4
 * finishCount : 0
 * behaviorType : 1
 * id : 760
 */
public class TaskBean {

    public int credit;
    public int numberLimit;
    public String description;
    /**
     * limitCount and finishCount are Strings while numberLimit is an int, so parse them before
     * comparing.
     */
    public String limitCount;
    public String title;
    public int numberLimitType;
    public String finishCount;
    public int behaviorType;
    /**
     * An unset showStatus reads as 0, which means hidden.
     */
    public int id;

    /**
     * 0-不显示  1-显示
     */
    public int showStatus;
}
