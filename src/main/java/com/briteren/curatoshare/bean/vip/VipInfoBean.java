/*
 * Serializable bundle of a member snapshot, lists of activities, equities and fields, an equity
 * detail and a service agreement string. Every nested class is a non-static inner class
 * implementing Serializable, so serializing one also writes its hidden reference to the enclosing
 * VipInfoBean, which is itself Serializable.
 */
package com.briteren.curatoshare.bean.vip;

import com.briteren.curatoshare.bean.discovery.FieldListItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VipInfoBean implements Serializable {

    public MemberSnapshot memberSnapshot;
    public ArrayList<MemberActivitie> memberActivitie;
    public ArrayList<EquitiesShowsItem> equitiesShows;
    public MemberOrderEquitiesDetail memberOrderEquitiesDetail;
    public ArrayList<MemberField> memberField;
    public String memberServiceAgreement;

    /**
     * Reused by EVipBenefitsBean.enterpriseActivitie, so field changes here reach that bean too.
     */
    public class MemberActivitie implements Serializable {
        public String activityName;
        public String activityBannerUrl;
        public String id;
        public String banner;
        public String activityLink;
        public String activityUrl;
        public String memberActivityName;
    }

    /**
     * Reused by EVipBenefitsBean.enterpriseField. Serializing it also serializes each
     * FieldListItemBean in fieldList, which must therefore be Serializable.
     */
    public class MemberField implements Serializable {
        public String spaceName;
        public String spaceLogo;
        public ArrayList<FieldListItemBean> fieldList;
    }

    public class MemberSnapshot implements Serializable {
        public String id;
        public int memberLevel;
        public String memberName;
        public double price;
        public double promotionPrice;
        public String recommendEquities;
        public String serviceDescribe;
        public String drinkDescribe;
        public String fieldDescribe;
        public String memberId;
    }

    /**
     * Same three fields as VipEffectiveBean.EquitiesShow, but Serializable.
     */
    public class EquitiesShowsItem implements Serializable  {
        public String showEquitiesDescribe;
        public String memberId;
        public String id;
    }

    /**
     * Same fields as VipEffectiveBean.MemberEffectiveDetail except freeType, which this class
     * lacks.
     */
    public class MemberOrderEquitiesDetail implements Serializable {
        public double couponDiscount;
        public int exclusiveStatus;
        public double freeDay;
        public double freeDiscount;
        public double freeHour;
        public int freeDrink;
        public String memberName;
        public int memberLevel;
        public double integralRatio;
        public String memberSnapshotId;
        public String memberId;
    }
}
