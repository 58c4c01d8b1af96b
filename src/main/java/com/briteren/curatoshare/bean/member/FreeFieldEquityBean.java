/*
 * Holds one free-space benefit with its ID, total amount, remaining amount and the booking types
 * it covers.
 */
package com.briteren.curatoshare.bean.member;

import java.util.List;

public class FreeFieldEquityBean {
    public int equityId;//权益id
    public int equityValue;//权益总量
    /**
     * Stays -1 until it is assigned, which keeps it distinct from a real remaining value of zero.
     */
    public int equityLeftValue=-1;
    public List<Integer> fieldTypeList;
    public int rentType;
}
