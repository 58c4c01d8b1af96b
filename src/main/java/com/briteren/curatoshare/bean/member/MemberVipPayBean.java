/*
 * Holds the result of confirming a membership order: the new order id, plus a nested detail with
 * the package name, the number of effective days and the price.
 */
package com.briteren.curatoshare.bean.member;

/**
 * 会员下单确认（memberConfirm）
 */
public class MemberVipPayBean {
    private int memberOrderId;//会员订单id
    private MemberOrderDetail memberOrderDetail;

    public int getMemberOrderId() {
        return memberOrderId;
    }

    public MemberOrderDetail getMemberOrderDetail() {
        return memberOrderDetail;
    }

    public static class MemberOrderDetail {
        private String packageName;
        private int effectiveDays;
        /**
         * Kept as a string as received, so callers must format or parse it themselves before any
         * arithmetic.
         */
        private String price;//价格，字符串

        public String getPackageName() {
            return packageName;
        }

        public int getEffectiveDays() {
            return effectiveDays;
        }

        public String getPrice() {
            return price;
        }
    }
}
