package com.briteren.curatoshare.bean.member;

/**
 * All four fields are plain Strings, so each is null when not provided.
 */
public class PackageShareBean {
    public String title;    //分享标题
    public String subTitle; //副标题
    public String url;      //分享跳转链接
    public String image;    //分享图片
}
