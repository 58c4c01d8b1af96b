/*
 * Holds one order's full details as public fields grouped into nested classes: order status and
 * numbers, the booked field, pricing and payment, contact, store and space, refund policy, invoice
 * and share texts. Some nested classes are static and some are inner. The inner ones (Invoice,
 * MemberOrderPayInfo, OrderInfoBean, OrderSummary and FieldImg.Img) can only be created through an
 * instance of their enclosing class and keep a reference to it.
 */
package com.briteren.curatoshare.bean.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean {

    public OrderInfo order;
    public OrderField field;
    public String policyName;// 退订政策
    public String cancelInstruction;
    // 退订政策以及详情列表
    public RefundPolicyDesc refundPolicyDesc;
    public FieldImg fieldImg;
    public ArrayList<OrderInviteBean> join;
    public ArrayList<OrderInviteBean> notJoin;
    public StoreInfo store;
    public OrderPay orderPay;
    public OrderContact orderContact;
    public List<OrderPriceDetail> orderPriceDetail;
    public String shareMainTitle;
    public String shareSubtitle;
    public String shareInvitationLink;
    public ArrayList<String> directionForUse;//使用说明数组
    public ArrayList<String> descriptionList;//详细说明
    public long payCountdown;//支付剩余倒计时时间
    public SpaceInfo space;//空间信息
    public ArrayList<String> invoiceInstruction;//发票说明
    public int operateStatus; // 订单操作状态
    public OrderSummary orderSummary;
    public OrderInfoBean orderInfo;

    public int hasRefundOrAppeal;
    public int fieldIsOpen;//场地日期设置支持状态
    public long dayToUse;
    public MemberOrderPayInfo memberOrderPayInfo;
    public int isWithPackage;
    public int orderInvoiceStatus;//订单开票状态
    public double preferentialPolicyAmount;//预定使用优惠金额
    public Invoice invoice;

    public static class OrderInfo {
        public int rentType;
        public String checkInNum;
        public String orderNum;
        public String created;
        public int status;
        public String statusText;
        public int fieldId;
        public String fieldTimeZone;
        public String userTimeZone;
        public int identityType;//预订人标识类型
    }

    public static class FieldImg {
        public Img img;

        public class Img{
            public String img;
        }
    }

    public static class OrderField {
        public String fieldName;
        public String contactTel;
        public double price;
        public int type;
        public String contactName;//预定联系人姓名
        public String instructionsForUseForApp;
    }

    /**
     * Static and Serializable on its own, so a price detail can be serialized without the outer
     * OrderBean, which is not Serializable.
     */
    public static class OrderPriceDetail implements Serializable {

        public double price;
        public int quantity;
        public double amount;
        public int day;
        public String startDate;
        public String endDate;
        public String startTime;
        public String endTime;
    }

    /**
     * Amounts are doubles, so a value such as 0.1 is held only approximately.
     */
    public static class OrderPay {
        public double orderAmount;
        public double discountAmount;
        public double couponAmount;
        public double benefitsAmount;
        public double payAmount;
        public int status;
        public int payType;
        public int memberLevel;
        public int useCoupon;
        public int useMemberFreeDiscount;
        /**
         * Member free time is kept as doubles in both hours and days, so part values fit.
         */
        public double useMemberFreeHour;
        public double useMemberFreeDay;
        public int useEnterpriseDiscount;
    }

    public static class OrderContact{
        /**
         * 预定联系人姓名
         */
        public String name;
        public String telephone;
        /**
         * 预定主题
         */
        public String theme;
    }

    public static class SpaceInfo {
        public String spaceName;
    }

    public static class RefundPolicyDesc {
        public RefundPolicyAndDetails refundPolicyAndDetails;
    }

    public static class RefundPolicyAndDetails {
    }

    public class Invoice {

        public int categoryType;
        public int status;
        public String id;
    }

    /**
     * Unlike SpaceBean.StoreInfo, this one holds only the gcj02 coordinate pair and no plain
     * latitude or longitude.
     */
    public static class StoreInfo {

        public String countryName;
        public String storeName;
        public String cityName;
        public String districtName;
        public double gcj02Longitude;
        public String address;
        public String provinceName;
        public double gcj02Latitude;
        public String langId;
        public String trafficGuide;
    }

    public class MemberOrderPayInfo{

        public String packageName;
        public double orderAmount;
        public double payAmount;
    }

    /**
     * Inside OrderBean this name hides the top-level OrderInfoBean of the same package, so the
     * orderInfo field has this one-string type, not the class holding a bookDateRanges list.
     */
    public class OrderInfoBean {
        public String bookInfoJson;
    }

    /**
     * bookDateRanges is a single String here, while the top-level OrderInfoBean holds date ranges
     * as a list; the timestamps are longs beside the string dates and times.
     */
    public class OrderSummary{

        public String bookStartDate;
        public String bookEndTime;
        public String fieldId;
        public int days;
        public String bookStartTime;
        public String bookDateRanges;
        /**
         * hour is a float, so part hours fit, unlike the int days.
         */
        public float hour;
        public long bookStartTimestamp;
        public String bookEndDate;
        public long bookEndTimestamp;
        public String bookDate;
        public int quantity;
    }
}
