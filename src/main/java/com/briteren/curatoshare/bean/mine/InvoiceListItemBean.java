/*
 * Holds one invoice record, covering its amounts and dates, category, title, tax and bank details,
 * recipient contact, a file URL and the orders it belongs to.
 */
package com.briteren.curatoshare.bean.mine;

import java.util.List;

public class InvoiceListItemBean {
    public String id;               //ID
    public String platformOrderId;  //发票申请订单的编号，主键对应
    public double payAmount;        //发票申请支付金额
    public long invoiceTime;        //开票日期
    public String invoiceCategory;  //发票类别：SPECIAL（增值税专用发票），ORDINARY（普通发票），MOTOR（机动车销售统一发票），DEPOSITORY（增值税电子普通发票），DEPOSITORY_SPECIAL（增值税电子普通发票（专用）），OTHER（其他）
    public int invoiceTitleType;    //发票抬头的类型，个人或企业
    public String invoiceCode;      //发票代码
    public String invoiceNumber;    //发票号码
    public String name;             //收件人姓名
    public String phone;            //收件人电话
    /**
     * A single order number kept alongside the orderList below, which can name several orders.
     */
    public String orderNum;
    public double invoiceAmount;    //发票金额
    public long created;            //发票创建时间
    public String invoiceProject;   //发票项目内容
    public String invoiceTitle;     //发票抬头
    public String taxNumber;        //纳税人识别号/统一社会信用代码
    public String address;
    public String bankAccount;
    public String email; //电子发票的邮箱
    public String mobileTelephone; //电子发票的手机号码
    public int buyerType;
    public String pngFileUrl;
    public String businessLicenseNumber;
    public String depositBank;
    public String transactionInvoiceNumber;
    /**
     * Kept as a raw integer with no codes defined in this class.
     */
    public int status;
    public String bankName;
    public String bankCardNumber;

    //************orderList参数****************
    public List<OrderList> orderList;
    /**
     * A non-static inner class, so each entry is bound to an enclosing InvoiceListItemBean, and
     * each one holds just an order number.
     */
    public class OrderList {
        public String orderNum;
    }
    //************orderList参数****************
}
