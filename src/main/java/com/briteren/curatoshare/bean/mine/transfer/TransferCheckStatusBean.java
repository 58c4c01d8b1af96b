package com.briteren.curatoshare.bean.mine.transfer;

/**
 * checkStatus is a String, so compare with the literal first, e.g. "PASS".equals(checkStatus), so
 * that null does not throw.
 */
public class TransferCheckStatusBean {


    /**
     * FAIL 审核失败   APPLY 待审核 PASS 通过
     */
    public String checkStatus;

    /**
     * 审核未通过原因
     */
    public String failedReason;
}
