/*
 * Carries a title and a list of FieldListItemBean results, plus a separate fieldPage holding its
 * own list of the same item type.
 */
package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class FieldListBean extends BaseListBean{

    //result:
//            [{
//        id:"0400000000000001",
//                province:440000,
//                provinceName:"广东",
//                city:440100,
//                cityName:"广州市",
//                storeName:"巡航审测试空间",
//                type:1,
//                img:"https://",
//                fieldName:"场地名称"
//    }]
    public ArrayList<FieldListItemBean> result;

    //title:"title名称"
    public String title;
    /**
     * Inner class, so each CouponFieldList belongs to an enclosing FieldListBean; it repeats the
     * BaseListBean wrapper beside the top-level result.
     */
    public CouponFieldList fieldPage;

    public class CouponFieldList extends BaseListBean{

        public ArrayList<FieldListItemBean> result;
    }
}
