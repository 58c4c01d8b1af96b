/*
 * Holds member equities and an order detail with price, effective days and amount, plus a prepay
 * number, an order id and a confirm code.
 */
package com.briteren.curatoshare.bean.vip;

/**
 * 购买
 */
public class VipPayBean {

    public MemberOrderEquities memberOrderEquities;
    public MemberOrderDetail memberOrderDetail;
    public String prepayNo;
    public String memberOrderId;
    public String orderConfirmCode;

    public class MemberOrderEquities {
        public String memberName;
        public int memberLevel;
        /**
         * memberId is an int here, while the other beans in this package hold it as a String.
         */
        public int memberId;
    }

    public class MemberOrderDetail {
        public double price;
        public int effectiveDays;
        public int memberLevel;
        public int amount ;
        public String memberName;
    }
}
