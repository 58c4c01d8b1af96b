package com.briteren.curatoshare.bean.common;

/**
 * 功能: 会员退款Bean
 */

public class RefundPolicyBean {
    public double actualRefundAmount;//实际退款金额
    public RefundPolicyDetai refundPolicyDetail;//退款政策详细信息
    /*
    cancelFrom            取消方 1 用户 2 门店 3 管理后台
    refundPercent        退款%比例 0-1
    commissionChargePercent        手续费%比例 0-1
     */

    public double policyDeductPercent;//政策扣款%比例
    public double policyDeductAmount;//政策扣款金额
    public double commissionAmount;//手续费金额
    public String refundPolicyDetailDescription;//退款政策详细描述(模板描述)
    public double orderPayAmount;//订单金额

    public class RefundPolicyDetai {
        public int cancelFrom;
        /**
         * A fraction between 0 and 1: 0.8 means 80% is refunded.
         */
        public double refundPercent;
        /**
         * Also a fraction between 0 and 1: 0.05 means a 5% fee.
         */
        public double commissionChargePercent;
    }
}
