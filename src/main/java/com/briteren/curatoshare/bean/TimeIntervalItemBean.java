/*
 * Holds one bookable time slot: its start and end strings, the header label used for a day's first
 * slot, and int flags for free, chosen and head states.
 */
package com.briteren.curatoshare.bean;

import java.io.Serializable;

/**
 * @Note 单个时段预约结果Bean
 */

public class TimeIntervalItemBean implements Serializable {
    public boolean isMorning;
    public String time;     // 时段
    public int isBlank;     // 该时段是否有空，无空代表已被全被预约完
    public int isChosen;    // 该时段是否被选中
    public int isHead;      // 该时段是否为该天的第一条，如是是否需显示日期
    public String headLabel;// 头部(日期)标签
    public String startTime;
    public String endTime;
    public int businessStatus;

    // 预约接口结果
    public String getTime() {
        // Builds the label from the start and end fields, so "10:00" and "12:00" give
        // "10:00-12:00"; the time field itself is not read.
        return startTime + "-" + endTime;
    }

    public int getIsSelected() {
        // Returns businessStatus, not the isChosen field.
        return businessStatus;
    }

    public int getIsHead() {
        return isHead;
    }

    public String getHeadLabel() {
        return headLabel;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
