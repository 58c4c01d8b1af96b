package com.briteren.curatoshare.bean.discovery;

import com.google.gson.annotations.SerializedName;
import com.briteren.curatoshare.bean.BaseListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the usable and unusable coupon lists plus single-coupon detail parts. Any part the
 * response omits stays null, so check it before use. In CouponListItem, subTitle2 is filled from
 * either the subTitle2 or the packageName key; if both keys appear, the last one read wins.
 * applyLowerLimitHour holds hours converted from minutes, e.g. 474 minutes gives 7.9.
 */
public class CouponItemBean extends BaseListBean implements Serializable {

    /**
     * endObjectSign : true
     * endArraySign : true
     * status : true
     * message :
     * result : [{"type":1,"id":1,"name":"","benefit":""}]
     * platformCouponCustomer : {"id":1,"customerPackageId":"","useEndTime":"","useStartTime":"","useStatus":1}
     * platformCoupon : {"id":"","description":"","type":"","name":"","identityType":"","startDate":"","endDate":"","quantity":"","couponUsage":"","useLimit":"","isDelete":"","status":"","platformCouponId":""}
     * storeList : [{"storeName":"","spaceName":"","fieldName":""}]
     * platformCashCoupon : {"benefit":"","amount":"","isConditional":"","applyLowerLimit":"","storeType":"","durationCouponType":""}
     * usableCoupon : [{"type":1,"usableDescription":"","unUsableDescription":"","id":"","name":"","benefit":""}]
     * usablePreferentialPolicy : [{"type":1,"usableDescription":"","unUsableDescription":"","id":"","name":"","benefit":""}]
     * unUsablePreferentialPolicy : [{"type":1,"usableDescription":"","unUsableDescription":"","id":"","name":"","benefit":""}]
     * unUsableCoupon : [{"type":1,"usableDescription":"","unUsableDescription":"","id":"","name":"","benefit":""}]
     * platformGiftCoupon : {"benefit":"","amount":"","isConditional":"","applyLowerLimit":"","storeType":"","durationCouponType":""}
     * platformThirdCoupon : {"code":1}
     * platformHourCoupon : {"benefit":"","amount":"","night":"","time":"","minute":"","isConditional":"","applyLowerLimit":"","storeType":"","durationCouponType":""}
     */

    public boolean status;
    /**
     * CouponListItem is a non-static inner class, so each instance keeps a hidden link to a
     * CouponItemBean. Java serialization writes that link along with the item.
     */
    public ArrayList<CouponListItem> result;
    /**
     * id : 1
     * customerPackageId :
     * useEndTime :
     * useStartTime :
     * useStatus : 1
     */
    //可用券信息
    public PlatformCouponCustomer platformCouponCustomer;
    /**
     * id :
     * description :
     * type :
     * name :
     * identityType :
     * startDate :
     * endDate :
     * quantity :
     * couponUsage :
     * useLimit :
     * isDelete :
     * status :
     * platformCouponId :
     */
    //待领取券信息
    public PlatformCoupon platformCoupon;
    /**
     * storeName :
     * spaceName :
     * fieldName :
     */
    //适用范围
    public List<StoreList> storeList;
    /**
     * benefit :
     * amount :
     * isConditional :
     * applyLowerLimit :
     * storeType :
     * durationCouponType :
     */
    //平台现金券信息
    public PlatformCouponInfo platformCashCoupon;
    /**
     * type : 1
     * usableDescription :
     * unUsableDescription :
     * id :
     * name :
     * benefit :
     */
    //可用两种券列表内容：usableCoupons 和usableEquity
    //可用的券
    public List<CouponListItem> usableCoupon;
    //可用的优惠策略
    public List<CouponListItem> usablePreferentialPolicy;
    //不可用的优惠策略
    public List<CouponListItem> unUsablePreferentialPolicy;
    //不可用的券
    public List<CouponListItem> unUsableCoupon;
    /**
     * benefit :
     * amount :
     * isConditional :
     * applyLowerLimit :
     * storeType :
     * durationCouponType :
     */
    //赠送的平台现金券信息
    public PlatformCouponInfo platformGiftCoupon;
    /**
     * code : 1
     */
    public PlatformThirdCoupon platformThirdCoupon;
    /**
     * benefit :
     * amount :
     * night :
     * time :
     * minute :
     * isConditional :
     * applyLowerLimit :
     * storeType :
     * durationCouponType :
     */
    //平台时券
    public PlatformCouponInfo platformHourCoupon;
    //适用场景：fieldTypeList (自己添加的属性，结构不用改)
    public List<FieldTypeList> fieldTypeList;
    //适用企业
    public List<PlatformCouponEnterpriseItem> platformCouponEnterpriseList;

    public boolean isStatus() {
        return status;
    }

    public class PlatformThirdCoupon implements Serializable {
        public String code;
    }

    public class PlatformCouponInfo implements Serializable {
        //"benefit": "平台现金券20元",
        public String benefit;
        //"amount": "20",
        //"isConditional": 0,
        //"applyLowerLimit": 0,
        //"storeType": 1,
        //"durationCouponType": 0
        public int isConditional;
        /**
         * In the sample, isConditional 0 goes with applyLowerLimit 0, meaning there is no lower
         * limit to meet.
         */
        public int storeType;
        public int durationCouponType;
        public double applyLowerLimit;
        public double amount;
        //"subtractDay": 0,
        //"subtractHour": 0,
        //"subtractMin": 8
        public double subtractDay;
        public double subtractHour;
        public double subtractMin;
    }

    /**
     * usableDescription : 长者 长者 长者 长者 长者
     * unUsableDescription : 商户：XXXX
     * benefit : 平台现金券20元
     */

    public class CouponListItem implements Serializable {
        /**
         * applyLowerLimitDay : 0
         * applyLowerLimitHour : 7.9
         * subtractDay : 1
         * subtractHour : 0
         * subtractMin : 8
         * applyLowerLimit : 0
         * isDelay : 1
         * storeType : 3
         */

        //类型：1代表优惠券，2代表优惠环节 checkedStatus
        public int type;
        //id
        public int id;
        public int memberCouponType;
        //名称
        public String name;
        //平台现金券20元
        public String title;
        //优惠券固定显示几天内可使用
        public String subTitle;
        //小标题：场景二，2个小标题（一个是bookdate，一个是bookenddate）格式yyyy-mm-dd（yyyy-MM-dd HH:mm）
        @SerializedName(alternate = "packageName", value = "subTitle2")
        public String subTitle2;
        //单位 ：0代表天，1代表小时
        public int durationCouponType;
        //小时 ：0代表无下限。反之有下限
        public int isConditionalHour;
        //天数：0代表无下限。反之有下限
        public int isConditional;
        //下限制：durationCouponType为天的时候，下限制则是天数的数量。
        public int applyLowerLimitDay;
        //下限制：durationCouponType为小时的时候，下限制则是小时的具体数值（后端只给分钟，转为小时）
        public double applyLowerLimitHour;
        //现金券的面值
        public double amount;
        //防刷标记
        public String securityKey;
        public String localeName;
        //几天：用券后顺延的天数，没有节点为0
        public int subtractDay;
        //几小时：数值为几小时，没有为0
        public double subtractHour;
        //几分钟：没有为0
        public double subtractMin;
        public int isDelay;
        //"endDate": "2021-12-31 23:59:59",
        public String endDate;
        //"startDate": "2021-01-01 00:00:00",
        public String startDate;
        //天数：0代表无下限。反之有下限
        public double applyLowerLimit;
        //无节点普通卡券数据
        //类型：1场地券，2服务券，3定位券，4商城券，5时券，6月度券，7平台现金券，8第三方现金券，9游戏券
        public int identityType;
        //券的数量
        public int quantity;
        //用户端个人中心的使用状态,1 已使用，2 已过期，5 未使用
        public int useStatus;
        //"storeTypeText": "天峻",
        public String storeTypeText;
        //场地
        //"storeType": 1
        public int storeType;
        //现金券 ，场地列表到预定详情页时,判断是场地卡券还是服务卡券的标记值,packages:套餐,spaces:场所
        public String cashStoreType;
        //"firstEndDisable": 2,
        //"rentType":  1 或 1|2 或 4,["rentType"]=="1|2"
        public int rentType;
        //"fieldType":  9,或 9|12,
        public String fieldType;
        /**
         * This is the array form of the kinds that fieldType above holds joined by "|", e.g.
         * "9|12". They are separate keys and nothing here keeps them in step.
         */
        public int[] fieldTypeList;
        //券唯一码
        public String couponCode;
        //"platformCouponCustomerId": 1,
        public int platformCouponCustomerId;
        //"platformCouponId": 1,
        public int platformCouponId;
        public int platformCouponType;
        //选中状态
        public boolean sendSelect;//领取到的券试用，默认选中此券
        public int couponCustomerId;
        //验证场所类型， 不传、传null、传logistics物流站、传observatory观测台。
        public String verifyStationType;
        public String timeZone;//只有平台现金券有，是展会时区
    }

    public class PlatformCoupon implements Serializable {
        public String id;
        public String description;
        public String type;
        public String name;
        public int identityType;
        public String startDate;
        public String endDate;
        public String quantity;
        public String couponUsage;
        public String useLimit;
        public int isDelete;
        public int status;
        public String platformCouponId;
    }

    /**
     * useStartTime and useEndTime are longs here, unlike the text dates in CouponListItem.
     * useStatus uses the same codes as there: 1 used, 2 expired, 5 unused.
     */
    public class PlatformCouponCustomer implements Serializable {
        public int id;
        //卡券编号
        public int customerPackageId;
        //使用结束时间
        public long useEndTime;
        //使用开始时间
        public long useStartTime;
        //使用状态，1 已使用，2 已过期，5 未使用
        public int useStatus;
    }

    /**
     * One entry per place the coupon applies to. Any of the name parts may be empty, as in the
     * sample.
     */
    public class StoreList implements Serializable {
        public String storeName;
        public String spaceName;
        public String fieldName;
        //"name": "天峻",
        public String name;
        /**
         * provinceName : 广东省
         * cityName : 广州市
         * districtName : 天河区
         */

        public String provinceName;
        public String cityName;
        public String districtName;
    }

    /**
     * Only typeText is mapped. CouponListItem's own fieldTypeList is an int array, a different
     * shape under the same name.
     */
    public class FieldTypeList implements Serializable {
        public String typeText;
    }

    /**
     * enterpriseName is null in the sample, so check it for null before display.
     */
    public class PlatformCouponEnterpriseItem implements Serializable {
        /**
         * enterpriseName : null
         * enterpriseCode : 4
         * enterpriseId : 1
         */

        public String enterpriseName;
        public int enterpriseCode;
        public int enterpriseId;
    }
}
