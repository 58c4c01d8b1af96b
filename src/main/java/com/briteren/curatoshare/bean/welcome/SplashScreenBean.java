/*
 * Public fields for one splash item: image, redirect link, int cssType, share text and title.
 */
package com.briteren.curatoshare.bean.welcome;

public class SplashScreenBean {
  public String id;
  public String imgUrl;
  public String redirectUrl;
  public int cssType;
  public String shareTitle;
  public String shareDetail;
  public String shareImgUrl;
  public String title;
}
