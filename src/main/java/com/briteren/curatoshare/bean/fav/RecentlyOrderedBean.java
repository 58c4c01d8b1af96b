/*
 * Holds a list of recently ordered entries, each carrying the rent type, the field, space and
 * store IDs, an image, a name and the platform order ID.
 */
package com.briteren.curatoshare.bean.fav;

import java.util.ArrayList;

public class RecentlyOrderedBean {
    public ArrayList<RecentlyOrdered> orderList;//结果集合
    /**
     * Being static, this nested class can be created without an enclosing RecentlyOrderedBean
     * instance.
     */
    public static class RecentlyOrdered{
        public int rentType;
        public String fieldId;
        public String spaceId;
        public String storeId;
        public String fieldImg;
        public String fieldName;
        public String platformOrderId;
    }
}
