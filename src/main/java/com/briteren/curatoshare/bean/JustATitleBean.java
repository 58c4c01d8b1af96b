/*
 * Holds nothing but a title string.
 */
package com.briteren.curatoshare.bean;

/**
 * @Note 仅有Title的Bean类
 */

public class JustATitleBean {
    public String title;
}
