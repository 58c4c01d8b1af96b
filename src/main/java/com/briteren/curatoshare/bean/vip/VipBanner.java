/*
 * Public string fields for one banner: image, title, forward link, share text and image, and item
 * id.
 */
package com.briteren.curatoshare.bean.vip;

public class VipBanner {
    public String id ;
    public String imgUrl ;
    public String title ;
    public String appForwardUrl ;
    public String shareTitle ;
    public String shareDetail ;
    public String shareImgUrl ;
    public String bannerItemId ;
}
