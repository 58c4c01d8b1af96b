/*
 * Carries only a tag name string.
 */
package com.briteren.curatoshare.bean.detail;

public class SafetyBean {

    public String tagName;
}
