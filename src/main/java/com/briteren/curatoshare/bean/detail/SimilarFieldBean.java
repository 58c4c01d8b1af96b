/*
 * Summarises a similar field: id, name, unit, image, double price and rent type.
 */
package com.briteren.curatoshare.bean.detail;

public class SimilarFieldBean {

    public String fieldId;
    public String fieldName;
    public String calculatingUnit;
    public String img;
    public double price;
    public int rentType;
}
