package com.briteren.curatoshare.bean.discovery;

//id: 1,
//        keyword: "搜索词名称",
//        source: "来源",
//        information: "备注",
//        isHot: 0,
//        sort: 0,
//        status: 0,
//        created: "2021-06-09 14:21:28"
public class SearchHistoryAndHotListItemBean {
    /**
     * Fields follow the sample keys above. created stays a text date like 2021-06-09 14:21:28.
     */
    public String id;
    public String keyword;
    public String source;
    public String information;
    public int isHot;
    public int sort;
    public String created;
    //上海市区
    public String cityRegionCode;

    public String getKeyword() {
        return keyword;
    }
}
