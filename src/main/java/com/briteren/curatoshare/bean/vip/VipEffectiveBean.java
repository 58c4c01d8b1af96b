/*
 * Groups a pay status with member, equity and effective-period data, each part a nested class with
 * public fields. memberOrderEquitiesDetail and memberOrderEquities share the MemberEffectiveDetail
 * type, so both are read the same way.
 */
package com.briteren.curatoshare.bean.vip;

import java.util.ArrayList;

public class VipEffectiveBean {

    public int payStatus;
    public ArrayList<EquitiesShow> equitiesShowList;
    public ArrayList<MemberEffective> memberEffectiveList;
    public MineMember member;
    public MemberEffectiveDetail memberOrderEquitiesDetail;
    public MemberEffectiveDetail memberOrderEquities;


    /**
     * Non-static inner class, like EquitiesShow and MemberEffectiveDetail, so an instance needs an
     * enclosing VipEffectiveBean to be constructed.
     */
    public class MineMember {
        public double price;
        public String operationId;
        public double promotionPrice;
        public String recommendEquities;
        public String serviceDescribe;
        public String drinkDescribe;
        public String fieldDescribe;
        public int memberLevel;
        public String memberDescribe;
        public String memberName;
    }

    /**
     * The only static nested class here, so it can be created without a VipEffectiveBean. Its
     * period is two long timestamps plus a time-zone string.
     */
    public static class MemberEffective {
        public String timeZone;
        public String memberName;
        public int memberLevel;
        public long startTimestamp;
        public long endTimestamp;
        public String memberId;
    }

    public class EquitiesShow {
        public String showEquitiesDescribe;
        public String memberId;
        public String id;
    }

    public class MemberEffectiveDetail {
        public double couponDiscount;
        public int exclusiveStatus;
        public double freeHour;
        public int freeDrink;
        public double integralRatio;
        public double freeDiscount;
        public String memberName;
        public int memberLevel;
        public double freeDay;
        public int freeType;
        public String memberSnapshotId;
        public String memberId;
    }
}
