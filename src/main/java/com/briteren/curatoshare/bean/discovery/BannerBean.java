package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.ExposureBean;

/**
 * Share fields are separate from title and imgUrl, so a shared card can show different text and
 * image.
 */
public class BannerBean extends ExposureBean {
    //id: 2,
    public String id;
    //title: "标题",
    public String title;
    //imgUrl: "图片地址",
    public String imgUrl;
    //appForwardUrl: "跳转地址",
    public String appForwardUrl;

    //分享标题
    public String shareTitle;
    //分享描述
    public String shareDetail;
    //分享图片
    public String shareImgUrl;
    public String bannerItemId;
}
