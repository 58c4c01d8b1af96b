/*
 * Holds a total order count and a map from status keys to per-status counts.
 */
package com.briteren.curatoshare.bean.mine;

import java.util.Map;

public class ActivityOrderUnreadBean {
    public int orderCountAll;
    public Map<String, Long> orderStatusMap;
}
