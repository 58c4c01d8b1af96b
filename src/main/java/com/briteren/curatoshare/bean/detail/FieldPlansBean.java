/*
 * Holds one plan's type text, display price, use length, package id and free-time type.
 */
package com.briteren.curatoshare.bean.detail;

public class FieldPlansBean {

    public String fieldTypeText;
    public double displayPrice;
    public String useLength;
    public String packageId;
    public int freeTimeType;
}
