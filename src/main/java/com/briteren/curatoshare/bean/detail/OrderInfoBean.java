/*
 * Holds a list of date ranges, each a start and end date as strings.
 */
package com.briteren.curatoshare.bean.detail;

import java.util.ArrayList;

public class OrderInfoBean {
    public ArrayList<OrderInfoDateRange> bookDateRanges;

    public class OrderInfoDateRange{

        public String startDate;
        public String endDate;
    }

}
