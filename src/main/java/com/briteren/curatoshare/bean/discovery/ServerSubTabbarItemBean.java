package com.briteren.curatoshare.bean.discovery;

/**
 * Has no fields. The sample's category, consult list and hot question sections are not mapped.
 */
public class ServerSubTabbarItemBean {

    //    分类
    //    1: []
    //    咨询列表
    //    2: [
//    {
//        top:"标题/常问问题",
//                bottom:"标题/常问问题",
//                detail:"文本详情", type:"功能介绍/常问问题", }]
//    热门问题
//    3:[
//    {
//        top:"常问问题",
//                bottom:"常问问题",
//    } ] }
}
