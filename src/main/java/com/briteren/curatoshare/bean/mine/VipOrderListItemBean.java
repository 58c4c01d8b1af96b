package com.briteren.curatoshare.bean.mine;

public class VipOrderListItemBean {
    public String id;//订单ID
    public String timeZone;//时区
    public String memberName;//会员级别名字
    public double payPrice;//支付价格
    public double promotionPrice;//现价
    public long endDate;//结束时间
    /**
     * 9999 lies outside the 0 to 3 range and marks a plain package rather than a level.
     */
    public int memberLevel;//会员等级：0（普通客户零级），1（一级），2（二级），3（三级），9999（普通权益包）
    public int amount;//充值金额
    public long created;//创建时间
}
