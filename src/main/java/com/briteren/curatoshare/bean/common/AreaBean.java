/*
 * Holds a list of RegionBean entries.
 */
package com.briteren.curatoshare.bean.common;

import java.util.ArrayList;

public class AreaBean {
    public ArrayList<RegionBean> regionList;

}
