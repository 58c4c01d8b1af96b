/*
 * Six int message counters, read and unread, split into all, order, activity and system kinds;
 * each is zero until assigned.
 */
package com.briteren.curatoshare.bean.push;

public class MessageCountBean {

    /**
     * 已读全部消息数量
     */
    public int readAllMessageCount;

    /**
     * 订单未读消息数量
     */
    public int unReadOrderMessageCount;

    /**
     * 对应消息类型数量
     */
    public int allMessageCount;

    /**
     * 未读活动消息数量
     */
    public int unReadActivityMessageCount;

    /**
     * 未读全部消息数量
     */
    public int unReadAllMessageCount;

    /**
     * 未读系统消息数量
     */
    public int unReadSystemMessageCount;
}
