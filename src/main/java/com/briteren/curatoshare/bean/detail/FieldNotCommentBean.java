/*
 * Carries one int count, 0 when unset.
 */
package com.briteren.curatoshare.bean.detail;

public class FieldNotCommentBean {

    public int count;
}
