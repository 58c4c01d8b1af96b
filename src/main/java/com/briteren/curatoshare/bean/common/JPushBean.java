/*
 * Serializable push payload. It carries a jump type, order and enterprise ids, share options, a
 * url, and message type, use status and identity type ints; the comments above type and
 * identityType give their codes.
 */
package com.briteren.curatoshare.bean.common;

import java.io.Serializable;

/**
 * @Note 极光推送消息bean
 */

public class JPushBean implements Serializable {
    // 0：跳转首页、1：跳转到场地详情界面、2：跳转到企业邀请、3:跳转优惠券页面、4:web页面、5:跳转我的预约
    // 6.跳转到分场地详情、7.跳转到门店详情、8.跳转到时段竞价界面、9.跳转到时段竞价详情、10:跳转比赛详情
    public int type;
    public String orderId;
    public boolean canShare;
    public String shareTitle;
    public String shareSubTitle;
    public String shareImageUrl;
    public String enterpriseId;
    public String url;//为空默认是进入首页留言板
    public int messageType;
    public int useStatus;
    // 0：跳转电子票，1：跳转优惠券商品区，2：跳转时段竞价页面
    public int identityType;
}
