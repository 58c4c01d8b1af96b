package com.briteren.curatoshare.bean.discovery;

/**
 * Only type and topic are mapped. status, delete and freQuestion in the sample are dropped.
 */
public class ServerListItemBean {
    //"Type":"功能介绍/常问问题",
    //Topic:"标题",
    //FreQuestion:"常问问题"
    //id:1,
    //topic:"标题",
    //type:1,
    //status:1,
    //delete:0,
    //freQuestion:"常问问题"
    public String type;
    public String topic;
}
