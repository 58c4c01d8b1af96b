/*
 * Carries a single int, verifyStatus, which reads 0 when never assigned.
 */
package com.briteren.curatoshare.bean.detail;

public class ActivityVerifyBean {

    public int verifyStatus;
}
