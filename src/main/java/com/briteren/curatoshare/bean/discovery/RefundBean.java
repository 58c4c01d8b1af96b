/*
 * Holds a refund record: the field name, order type and time zones, the refund status, a summary
 * of the booked dates, progress steps, and the money breakdown of paid, deducted, commission and
 * refunded amounts. No arithmetic happens here; each amount arrives ready from the response. In
 * the sample, orderPayAmount 1010 with policyDeductPercent 0.1 gives policyDeductAmount 101, and
 * 1010 − 101 = 909 matches actualRefundAmount, with both commission values at 0.
 */
package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;
import java.util.List;

public class RefundBean extends BaseListBean {

    /**
     * field : {"fieldName":"场地名称"}
     * order : {"fieldTimeZone":"","rentType":1,"userTimeZone":"","type":1}
     * platformOrderRefund : {"timeZone":"","status":1}
     * orderSummary : {"bookEndTime":"10:00","bookEndDate":"2021-06-10","bookStartTime":"11:00","bookDateRanges":[["2021-06-17"]],"bookDate":"2021-06-10","quantity":"","days":"","hour":0,"bookStartDate":"2021-06-10"}
     * platformOrderRefundRecord : {"timeZone":""}
     * commissionAmount : 0
     * policyDeductPercent : 0.1
     * refundOrAppeal : 1
     * commissionChargeOfCustomer : 0
     * orderPayAmount : 1010
     * refundPolicyDetail : {"commissionChargePercent":0}
     * actualRefundAmount : 909
     * progress : [{"progressContent":[],"status":1,"progressTitle":"","created":""}]
     * commissionPercent : 0.10
     * reason : 预定时间安排变动
     * policyDeductAmount : 101
     * refundPolicyDetailDescription : 请去首页看公告
     * remark :
     */
    //ms2020072916401779956070v1
    public Field field;
    public Order order;
    public PlatformOrderRefund platformOrderRefund;
    public OrderSummary orderSummary;
    public PlatformOrderRefundRecord platformOrderRefundRecord;
    //commissionAmount: 2.88 (佣金抵消)
    //commissionChargeOfCustomer:0.12 (沟通、客服费抵消)
    public double policyDeductAmount;
    //policyDeductPercent: 0.05 (扣款规则)
    public double policyDeductPercent;

    //orderPayAmount": 100000,
    public double orderPayAmount;
    public RefundPolicyDetail refundPolicyDetail;
    public int refundOrAppeal;
    //actualRefundAmount: 47.07
    public double actualRefundAmount;
    /**
     * commissionAmount and commissionChargeOfCustomer are further offsets reported beside
     * policyDeductAmount; in the sample both are 0.
     */
    public double commissionAmount;
    public double commissionChargeOfCustomer;
    /**
     * Progress steps in the order the response lists them; each entry carries its own status flag
     * and progress code.
     */
    public List<Progress> progress;
    //commissionPercent": 0.01,
    public double commissionPercent;
    public String reason;
    public String remark;
    public String refundPolicyDetailDescription;


    /**
     * status is a 0/1 flag, while progress holds the stage code from 0 (waiting) through 4
     * (refunded); progressContent can be an empty list, as in the sample.
     */
    public class Progress {
        //处理方式（如有）："progressContent": ""
        public ArrayList<String> progressContent;
        //处理状态：0代表否，1代表是："progressContent": ""
        public int status;
        //处理标题："progressContent": ""
        public String progressTitle;
        //创建时间："created": "2018-08-01 12:00:00"
        public String created;
        //:等待处理   0
        //:已处理     1
        //:待商家审核  2
        //:待云协平台审核 3
        //:已退款 4
        public int progress;
    }

    /**
     * All dates and times are kept as text; in the sample bookStartTime 11:00 and bookEndTime
     * 10:00 are plain strings that nothing here parses or compares.
     */
    public class OrderSummary {
        /**
         * bookEndTime : 10:00
         * bookEndDate : 2021-06-10
         * bookStartTime : 11:00
         * bookDateRanges : [["2021-06-17"]]
         * bookDate : 2021-06-10
         * quantity :
         * days :
         * hour : 0
         * bookStartDate : 2021-06-10
         */
        public String bookDate;
        public String bookDateRanges;
        public String bookEndTime;
        public String bookEndDate;
        public String bookStartTime;
        public String bookStartDate;
        public String quantity;
        public String days;
        public double hour;
    }

    /**
     * rentType uses 4 for a whole day and 2 for half a day; type is the order category, numbered 1
     * to 9.
     */
    public class Order {
        /**
         * fieldTimeZone :
         * rentType : 1
         * userTimeZone :
         * type : 1
         */
        //4全天 2半日
        public int rentType;

        public String fieldTimeZone;
        public String userTimeZone;
        //券订单类型1场地,2服务,3定位,4商城,5时券时间,6月度券,7平台现金券,8第三方现金券,9游戏
        public int type;

    }

    public class RefundPolicyDetail {
        /**
         * commissionChargePercent : 0
         */

        public double commissionChargePercent;
    }

    public class Field {
        /**
         * fieldName : 场地名称
         */
        //场地名称
        public String fieldName;

    }

    public class PlatformOrderRefundRecord {
        /**
         * timeZone :
         */

        public String timeZone;
    }

    /**
     * status runs from 0 to 4: cancelled before payment, processing, refunded, refused, failed.
     */
    public class PlatformOrderRefund {
        /**
         * timeZone :
         * status : 1
         */

        public String timeZone;
        //退款状态 0待付款取消 1处理中 2退款成功 3拒绝退款 4退款失败
        public int status;
    }
}
