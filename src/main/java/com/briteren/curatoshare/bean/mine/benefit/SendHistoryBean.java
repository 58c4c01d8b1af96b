/*
 * One send-history entry grouping a list of SendHistoryCouponBean with receiver nickname, claim
 * code, two long times and a flag.
 */
package com.briteren.curatoshare.bean.mine.benefit;

import java.util.ArrayList;

public class SendHistoryBean {

    public ArrayList<SendHistoryCouponBean> coupons;

    public long receivedTime;

    public long transferTime;

    public String receiverNickname;

    /**
     * 领取码
     */
    public String code;


    /**
     * False until set.
     */
    public boolean isShowAll;
}
