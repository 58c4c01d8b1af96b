/*
 * Serializable carrier for one booking order, with public mutable fields and no logic. It holds
 * the field and its type, the booking dates and slot times, quantity, contact details, selected
 * coupons, discount and package choices, the computed amounts, and pay type and status.
 */
package com.briteren.curatoshare.bean.common;

import com.briteren.curatoshare.bean.detail.OrderBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Note 预约订单数据(model)
 */

public class BookingOrderBean implements Serializable {
    public String refundPolicyName;// 退订规则
    public String bookDate;//预约的日期
    public ArrayList<String> bookDates;// 多次预约时分开预约的多个日期
    public boolean fromDetail; //是否来自详情页
    public String fieldID;
    public int quantity;
    public int fieldType;
    public int rentType;
    public boolean isWithPackage;
    public String fieldTimeZone;
    /**
     * Held as a double, unlike the int flag useMemberFreeDiscount.
     */
    public double useEnterpriseDiscount;

    // 单个时段的预约数据
    public String start; // 开始时间
    public String end; // 结束时间
    public double totalTime;

    /**
     * Declares two separate String fields, dateAndTime and packageName.
     */
    public String dateAndTime, packageName;

    // 联系人信息安全密钥
    public String securityKey;
    public String fieldName;
    public String cancelInstruction;
    /**
     * Declares five separate double amounts on one line.
     */
    public double payAmount, orderAmount, discountAmount, couponNEquityAmount, price;
    public int memberLevel, identityType;

    // 用户联系方式
    public String countryCode;
    public String phone;
    public String contact;

    // 礼券
    public ArrayList<String> couponList;

    // 优惠
    public int useMemberFreeDiscount;// 是否使用会员免费优惠，0不使用
    public String usePreferentialPolicy;// 优惠政策ID
    public String usePackageEquityId; // 使用预约套餐id；
    /**
     * Held as a String, so it must be parsed before any arithmetic with the double amounts.
     */
    public String packagePayAmount; // 预约套餐金额
    public String packageId; // 预约套餐id；
    /**
     * Reuses the OrderPriceDetail type nested in OrderBean.
     */
    public List<OrderBean.OrderPriceDetail> priceList;// 预约套餐内嵌

    public int payType;

    public int payStatus;
}
