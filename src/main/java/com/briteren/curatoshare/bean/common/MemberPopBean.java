/*
 * Holds a list of MemberPop entries, each with a member level's free days, hours, drinks and
 * discount, free type, integral ratio and member name.
 */
package com.briteren.curatoshare.bean.common;

import java.util.List;

/**
 * 功能:个人优惠数据返回bean
 */

public class MemberPopBean {
    public List<MemberPop> memberOrderEquitiesList;

    public class MemberPop {
        public double freeDay;
        public int freeDrink;
        public double freeHour;
        public double freeDiscount;
        public int freeType;
        public double integralRatio;
        public int memberLevel;
        public String memberName;
    }
}
