/*
 * Pairs a field type code and name with its rent type.
 */
package com.briteren.curatoshare.bean.common;

public class FieldTypeBean {
    public int fieldType;
    public int rentType;//1 计时计费，2 按次计费
    public String fieldTypeName;
}
