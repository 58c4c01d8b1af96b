/*
 * Holds an ambassador status, a cash withdraw limit and a CashSummary of commission totals and
 * daily withdraw limits.
 */
package com.briteren.curatoshare.bean.common;

public class AmbassadorStatusBean {

    public int status;
    public double cashWithdrawLimit;
    public CashSummary cashSummary;

    /**
     * CashSummary is an inner, non-static class, so creating one in code needs an enclosing
     * AmbassadorStatusBean instance.
     */
    public class CashSummary {

        public double amountRewardTotal;//累积佣金总和（元）
        public double amountWithdrawable;//可提现余额（元）
        public double amountWithdrawn;//已提现佣金（元）
        public double remainingQuotaToday;//今日提现剩余额度（元）
        public boolean withdrawTimesLimitReached;//是否已达到单日提现次数上限
        public boolean withdrawable;//是否有可提现佣金
        public boolean withdrawAmountLimitReached;//是否已达到单日提现额度上限
    }
}
