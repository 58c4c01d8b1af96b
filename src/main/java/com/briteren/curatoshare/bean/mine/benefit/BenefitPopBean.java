/*
 * Pairs a display name with an int type index; no behavior.
 */
package com.briteren.curatoshare.bean.mine.benefit;

public class BenefitPopBean {

    /**
     * 名称
     */
    public String name;

    /**
     * 对应的下标
     */
    public int typeIndex;
}
