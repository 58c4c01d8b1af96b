/*
 * Holds one saved invoice title, with its tax and bank details, contact data, a default flag,
 * timestamps and type codes.
 */
package com.briteren.curatoshare.bean.mine;

import android.text.Spanned;

import java.io.Serializable;

/**
 * Declared Serializable, so instances can be put into Java serialization paths such as Android
 * bundles.
 */
public class InvoiceTitleListItemBean implements Serializable{
    public String id; //ID
    /**
     * The Spanned fields hold styled text, kept separately from the plain String fields in this
     * class.
     */
    public Spanned title;
    public Spanned type;
    public String customerId;
    public Spanned tax;
    public String taxNumber; //纳税人识别号/统一社会信用代码
    public String address;
    public String depositBank;
    public String bankAccount;
    public Spanned mail;
    public String email; //电邮
    public String phone; //电话
    public int def;//是否是默认抬头
    public long created; //创建时间
    public long updated; //更新时间
    public String invoiceCategory;//类型：1（增值税专用发票），2（普通发票）
    public String invoiceTitle;//发票抬头
    public int invoiceTitleType;//类型：1（个人），2（公司）
    public int applyStatus;//申请状态：1（从发票模版），2（从订单）

}
