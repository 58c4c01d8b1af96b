/*
 * Holds the home screen configuration as a raw JSON string in config, which has to be parsed a
 * second time into IndexConfig to reach field types, bottom tabs, sidebar links and theme colors.
 */
package com.briteren.curatoshare.bean.discovery;

import java.util.ArrayList;

public class IndexConfigBean {

    /**
     * config : {"fieldTypes":[{"fieldName":"工作空间","id":1,"img":""},{"fieldName":"艺术空间","id":2,"img":""},{"fieldName":"科技场景","id":3,"img":""},{"fieldName":"创意园区","id":4,"img":""},{"fieldName":"商务空间","id":5,"img":""}],"bottomTabColor":"#313131","isGrayTheme":0,"searchColor":"#8B8B8B","bottomTabTypes":[{"img":"","id":11,"selectedImg":""},{"img":"","id":3,"selectedImg":""},{"img":"","id":5,"selectedImg":""},{"img":"","id":4,"selectedImg":""}],"bottomTabSelectedColor":"#424AF2"}
     */

    //这个是json字符串，解析的时候再解析一次
    public String config;

    /**
     * Inner class matching the decoded config; its field names must match the JSON keys exactly,
     * including sidebarNaitveLink as spelled.
     */
    public class IndexConfig{
        /**
         * fieldName : 工作空间
         * id : 1
         * img :
         */

        public ArrayList<FieldTypeItem> fieldTypes;
        /**
         * img :
         * id : 11
         * selectedImg :
         */

        public ArrayList<BottomTab> bottomTabTypes;
        //图标（Logo）
        public String sidebarImg;
        public String sidebarH5Link;
        public String sidebarNaitveLink;
        //"#313131"
        public String bottomTabColor;
        //"#424AF2"
        public String bottomTabSelectedColor;
        public String searchColor;
        /**
         * Held as a String although the sample shows the number 0, so callers compare it as text.
         */
        public String isGrayTheme;

        public class FieldTypeItem {
            public String fieldName;
            public int id;
            public String img;
        }

        public class BottomTab {
            public String img;
            public int id;
            public String selectedImg;
        }
    }
}
