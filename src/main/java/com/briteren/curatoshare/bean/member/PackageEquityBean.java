package com.briteren.curatoshare.bean.member;

import java.util.List;

public class PackageEquityBean {
    public int equityType;//权益类型 1限时 2限量 3专属折扣 4免费空间权益
    /**
     * 如果权益类型为限时类型(equityType= 1),该值为时间剩余数量，单位分钟， 如果权益类型为限量类型(equityType= 2)，该值为时间剩余次数
     */
    public String equityValue;
    /**
     * 如果权益类型为限时类型(equityType= 1),该值为已经过期时间
     * * 如果权益类型为限量类型(equityType= 2),该值为已经使用次数
     */
    public String equityLeftValue;
    /**
     * equityValue and equityLeftValue are Strings, so parse them before any minute or count
     * arithmetic.
     */
    public String freeTimeType;//权益单位（"单位：小时"）
    public String quantityType;//数量单位   次
    public List<DiscountListBean> discountList;
    public int isDelay;//是否可以延时：1（可延时），0（不可延时）

    /**
     * Here fieldTypeList is a boxed List, but it is an int[] in EquityDiscountItemBean.
     */
    public static class DiscountListBean {
        public int rentType;//预定类型
        public List<Integer> fieldTypeList;//预定类型
        public double discount;//折扣

    }
}
