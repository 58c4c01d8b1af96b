package com.briteren.curatoshare.bean.common;

/**
 * @Note 预约结果页广告
 */

public class BookResultAdBean {
    /**
     * All fields are Strings, the id included.
     */
    public String id;// id
    public String title;// 内链标题
    public String redirectUrl;// 内链跳转URL
    public String imgUrl;// 广告图片URL
    public String shareImgUrl;// 分享图片
    public String shareTitle;// 分享标题
    public String shareDetail;// 分享内容
    public String transitionTitle;// 过渡标题
}
