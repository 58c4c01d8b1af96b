/*
 * Keeps the last chosen field's details in static fields shared across the whole process.
 */
package com.briteren.curatoshare.bean.discovery;

public class FieldListTmpItemBean {
    /*
    * describe: 获取临时数据
    */
    public static class TmpItemBean {
        //场地名称
        public static String fieldName;
        //场地类型：2代表半日，4代表全天
        public static int rentType;
        //场地价格
        public static String fieldPrice;
        //场地类型：9：代表多人预定
        public static int fieldType;
        //搜索经纬度
        public static double longitude;
        /**
         * Static, so one value is shared by every reader and stays until overwritten; pairs with
         * longitude above.
         */
        public static double latitude;
        //搜索地址
        public static String address;
        //场地id
        public static String fieldId;
    }
}
