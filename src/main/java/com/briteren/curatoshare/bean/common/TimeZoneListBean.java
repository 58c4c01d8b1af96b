/*
 * Wraps a list of TimeZoneBean entries in its info field.
 */
package com.briteren.curatoshare.bean.common;

import java.util.List;

public class TimeZoneListBean {
    public List<TimeZoneBean> info;
}
