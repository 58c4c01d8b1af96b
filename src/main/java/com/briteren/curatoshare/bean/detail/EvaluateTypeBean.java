/*
 * Holds a name, an int type and a long count.
 */
package com.briteren.curatoshare.bean.detail;

public class EvaluateTypeBean {

    public String name;
    public int type;
    public long count;
}
