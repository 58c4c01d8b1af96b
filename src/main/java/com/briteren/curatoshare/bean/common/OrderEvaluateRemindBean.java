/*
 * Holds a credit value, a list of coupon names and a Condition whose imgNum and contentLength each
 * carry a threshold.
 */
package com.briteren.curatoshare.bean.common;

import java.util.List;

/**
 * 功能: 活跃度值提醒
 */

public class OrderEvaluateRemindBean {
    public int credit;
    public List<CouponInfo> coupon;
    public Condition condition;

    public class CouponInfo {
        public String name;
    }

    public class Condition {
        public conditionType imgNum;
        public conditionType contentLength;
    }

    public class conditionType {
        /**
         * An Integer, so it starts as null, and unboxing it while null throws
         * NullPointerException.
         */
        public Integer greaterThanOrEqualTo;
    }
}
