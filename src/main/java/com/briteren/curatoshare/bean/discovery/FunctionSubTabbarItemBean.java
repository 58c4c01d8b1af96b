package com.briteren.curatoshare.bean.discovery;

/**
 * Has no fields, so nothing from the sample keys above is parsed into it.
 */
public class FunctionSubTabbarItemBean {

    //android:"",
    //ios:"",
    //detail:"文本详情",
    //id:1,
    //Subtop:"标题/常问问题",
    //index:"序号"
    //Subtype:"功能介绍/常问问题"
    //id:1,
    //cover:"https:// ",
    //title:"标题",
    //status:1,
    //subtop:"标题/常问问题",
    //detail:"文本详情",
    //type:1,
    //delete:0
}
