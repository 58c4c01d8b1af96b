package com.briteren.curatoshare.bean.mine.identity;

/**
 * An unset status reads as 0, which is none of the four states listed on the field.
 */
public class IdentityModel {

    public String id;

    public String name;

    /**
     * 企业客户编号
     */
    public String enterpriseCustomerCode;

    /**
     * 认证审核状态 1-未提交 2-提交审核 3-审核不通过 4-审核通过
     */
    public int status;

    /**
     * 认证审核通过时间
     */
    public long created;
}
