/*
 * Holds a title and content text pair.
 */
package com.briteren.curatoshare.bean.common;

/**
 * @Note 面对面预约结果页文案
 */

public class BookingCopywritingBean {
    public String title;
    public String content;
}
