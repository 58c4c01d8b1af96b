/*
 * Holds the reply to an order-confirmation step for a field booking: the confirmation code and
 * platform order id, a price breakdown in OrderDetail, counts of usable coupons and bookable hour
 * stations, and the refund policy text. OrderDetail gathers base, per-day and per-hour prices, the
 * duration split into days, hour and minute, points, coupons, member benefits, and the resulting
 * order and pay amounts. Nested types describe coupon entries, a recommended package and usable
 * member benefits. Nothing is computed here; every value comes from the response as delivered.
 */
package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.BaseListBean;
import com.briteren.curatoshare.bean.detail.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * orderConfirmCode appears both here and inside OrderDetail; they are separate fields and nothing
 * in this class keeps them equal.
 */
public class FieldOrderConfirmBean extends BaseListBean {

    /**
     * orderConfirmCode
     * platformOrderId
     * usableCouponQuantity
     * holidayTips
     * orderDetail : {"fieldType":1,"usePreferentialPolicyCode":"","orderConfirmCode":"","startDate":"","useMemberFreeDiscount":1,"endDate":"","rentType":1,"memberFreeDay":1,"adjustAmount":0,"memberFreeHour":1,"isUsePoint":1,"discountAmount":150.48,"priceList":[{"price":0,"date":""}],"preferentialPolicyAmount":0,"displayTotalPoint":1,"orderAmount":0,"restDayPrice":0,"totalPoint":0,"displayPointAmount":0,"userTotalPoint":0,"isUseCoupon":1,"usePreferentialPolicyType":1,"days":1,"hour":10,"minute":10,"workDayPrice":0,"benefitsAmount":0,"payAmount":0,"dayPrice":0,"canUsePoint":1,"pointAmount":0,"hourPrice":0,"enterpriseDiscount":1,"canUseCoupon":1,"basePrice":0,"couponAmount":0,"cashCoupons":[{"type":0,"name":""}],"hourCoupons":[],"recommendPackage":{"savedMoney":"","packageName":"","price":"","packageId":1},"useMemberFreeHour":0,"usableMemberBenefits":{"memberFreeHour":1,"fieldTypeList":[1],"memberFreeDiscount":1,"memberFreeDay":1,"rentType":1,"securityKey":"","memberBenefitsText":""},"usePackageEquityId":""}
     * canBookingHourStationNum
     * refundPolicyName
     * refundPolicyDescriptions : [""]
     * cancelInstruction
     * platformOrderId
     */

    /**
     * fieldType : 1
     * usePreferentialPolicyCode :
     * orderConfirmCode :
     * startDate :
     * useMemberFreeDiscount : 1
     * endDate :
     * rentType : 1
     * memberFreeDay : 1
     * adjustAmount : 0
     * memberFreeHour : 1
     * isUsePoint : 1
     * discountAmount : 150.48
     * priceList : [{"price":0,"date":""}]
     * preferentialPolicyAmount : 0
     * displayTotalPoint : 1
     * orderAmount : 0
     * restDayPrice : 0
     * totalPoint : 0
     * displayPointAmount : 0
     * userTotalPoint : 0
     * isUseCoupon : 1
     * usePreferentialPolicyType : 1
     * days : 1
     * hour : 10
     * minute : 10
     * workDayPrice : 0
     * benefitsAmount : 0
     * payAmount : 0
     * dayPrice : 0
     * canUsePoint : 1
     * pointAmount : 0
     * hourPrice : 0
     * enterpriseDiscount : 1
     * canUseCoupon : 1
     * basePrice : 0
     * couponAmount : 0
     * cashCoupons : [{"type":0,"name":""}]
     * hourCoupons : []
     * recommendPackage : {"savedMoney":"","packageName":"","price":"","packageId":1}
     * useMemberFreeHour : 0
     * usableMemberBenefits : {"memberFreeHour":1,"fieldTypeList":[1],"memberFreeDiscount":1,"memberFreeDay":1,"rentType":1,"securityKey":"","memberBenefitsText":""}
     * usePackageEquityId :
     */
    //订单编号
    public String orderConfirmCode;
    //平台订单编号
    public String platformOrderId;
    //订单详情
    public OrderDetail orderDetail;
    //可用雪车道小时：canBookingHourStationNum
    public int canBookingHourStationNum;
    //可用券数量：
    public int usableCouponQuantity;
    //假期提醒
    public String holidayTips;
    //取消说明
    public String cancelInstruction;
    //退款策略名称
    public String refundPolicyName;
    //退款策略说明
    public ArrayList<String> refundPolicyDescriptions;


    /**
     * Static nested, so it can be created without an enclosing FieldOrderConfirmBean. The booked
     * duration is split over days, hour and minute; the sample gives days 1, hour 10, minute 10,
     * and hour is a double, so part-hours fit while minute stays whole.
     */
    public static class OrderDetail {
        //订单类型：1代表场地，2代表套餐
        public int fieldType;
        //优惠促销标识符
        public String usePreferentialPolicyCode;
        //订单确认时标识
        public String orderConfirmCode;
        //预定开始时间2021-04-30
        public String startDate;
        //预定结束时间
        public String endDate;
        //1代表是，0代表否
        public int useMemberFreeDiscount;
        //场地类型：2代表半日，4代表全天
        public int rentType;
        //调整金额
        public double adjustAmount;
        //场地价格的拼的价格数组
        public List<OrderBean.OrderPriceDetail> priceList;
        //总共积分
        public int totalPoint;
        //用户总积分
        public int userTotalPoint;
        //此场所是否启用积分
        public int canUsePoint;
        //是否使用积分，1是，0否
        public int isUsePoint;
        //优惠金额
        public double preferentialPolicyAmount;
        //可用积分抵扣后的金额 可以使用的积分所对应的金额，则使用
        public int displayTotalPoint;
        //订单支付时的 总价
        public double orderAmount;
        //尾款金额
        public double restDayPrice;
        //实付金额
        public double payAmount;
        //节省
        public double discountAmount;
        //积分金额
        public double pointAmount;
        //白日场次的每天价格
        public double dayPrice;
        //可用积分抵扣后的金额 可以使用的积分所对应的金额，则使用
        public double displayPointAmount;
        //是否可以使用优惠券,1是,0否
        public int canUseCoupon;
        //是否使用优惠券,1是,0否
        public int isUseCoupon;
        //平日场次的每天价格
        public double workDayPrice;
        //总场地价格【用于相减优惠金额，显示价格用】
        public double basePrice;

        /**
         * The sample value is 1; stored as a double, so a fractional value is kept rather than
         * truncated.
         */
        public double enterpriseDiscount;

        public double hourPrice;

        /**
         * couponAmount, benefitsAmount and preferentialPolicyAmount are separate reductions
         * reported beside basePrice; no method here combines them into payAmount.
         */
        public double couponAmount;
        //节假日抵扣时间
        public double benefitsAmount;
        //不可用记录参数 usePreferentialPolicyType :
        public int usePreferentialPolicyType;
        //天
        public int days;
        //小时
        public double hour;
        //分
        public int minute;
        /**
         * Both coupon lists share the Coupons shape of name and type; the sample's hourCoupons is
         * an empty array, which gives an empty list, while an absent key leaves the field null.
         */
        public List<Coupons> cashCoupons;
        public List<Coupons> hourCoupons;
        /**
         * recommendPackage and usableMemberBenefits are single objects, not lists, and stay null
         * when the response leaves them out.
         */
        public RecommendPackage recommendPackage;
        public UsableMemberBenefits usableMemberBenefits;
        //用户使用套餐权益ID
        public String usePackageEquityId;
        /**
         * These two are doubles, even though memberFreeDay and memberFreeHour in
         * UsableMemberBenefits are ints.
         */
        public double useMemberFreeDay;
        public double useMemberFreeHour;


        /**
         * Inner class, so each Coupons instance is tied to an OrderDetail instance.
         */
        public class Coupons {
            public String name;
            public int type;
        }

        /**
         * fieldTypeList is an int array such as [1] in the sample; securityKey is kept as text
         * even though the sample value is "0".
         */
        public static class UsableMemberBenefits {
            //会员免费时间：1
            public int memberFreeHour;
            //类型：1代表场地，2代表服务，3代表定位，4代表商城，5代表时券
            public int[] fieldTypeList;
            //会员免费折扣：1
            public int memberFreeDiscount;
            //会员免费天数：1
            public int memberFreeDay;
            //rentType: 1
            public int rentType;
            //"securityKey": "0",
            public String securityKey;
            //memberBenefitsText: "限制条件：1.200元现金券；2.同外卖券不可叠加使用；"
            public String memberBenefitsText;
        }

        /**
         * savedMoney and price are strings, shown as delivered, and must be parsed before any
         * arithmetic; packageId is the only numeric member.
         */
        public class RecommendPackage {

            public String savedMoney;
            public String packageName;
            public String price;
            public int packageId;
        }
    }

    /*
        addToCart: true
        otherInfo:
        bookPackages:[]
        totalAmount:100350
        points:{"favourablePointsInfo":{"dikouprice":"可抵扣3.00元","pointExchangeMoney":0.03,"isUsePoint":1,"disabled":false,"default":false,"show":true,"showUsePoint":"可使用3枚","maxAvailablePoint":3},
        "preferentialPolicies":{"coupons":[],"promoteprice":0,"promotepricename":"","packageReduce":"","selected":false}
        orderBenefit:{"memberFee":{"isUse":1,"checked":false,"amount":0,"memberBenefitsText":"限制条件：同外卖券不可叠加使用；","memberFreeDiscount":0,"securityKey":"0"},
        cashCoupons:[{"ruleFitMoney":true,"storeDiff":true,"typeDiff":true,"couponUseId":0,"isExpirationTime":false,"benefit":"平台现金券","amount":0,"validity":"2021-04-30 09:35:00","couponsUseId":""}]
        packageList:undefined
        allowQuantity:5
        currencyUnit:1
        coupons:{"couponsTotal":1,"couponsUseMaxAmount":0,"couponsUseTotalQuantity":0,"chooseCouponUseId":0}
        packagesAll:[]
        bookedRecord:{"isAccordWith":1,"betweenPackageIntervals":[]}
        spaceGroup:{"merchant":15,"groupTotalQuantity":1,"packages":[]}
        orderNum:{"remainingQuantity":5,"lastOrderTimeHour":10,"todayIsOrdered":0}
        chooseSpacePackageInfo:undefined
        time:1609379092990
        orderPackages:[]
        orderPackageTime:0.6666666666666666
     */
}
