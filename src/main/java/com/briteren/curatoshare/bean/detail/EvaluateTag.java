/*
 * Pairs a tag name with an int type code.
 */
package com.briteren.curatoshare.bean.detail;

public class EvaluateTag {

    public String tagName;
    public int type;
}
