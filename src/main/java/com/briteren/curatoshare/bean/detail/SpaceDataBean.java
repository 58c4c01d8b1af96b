/*
 * Holds a title, a String price, an isVip flag, an image, an id and an int isLike.
 */
package com.briteren.curatoshare.bean.detail;

public class SpaceDataBean {

    public String title;
    public String price;
    public boolean isVip;
    public String img;
    public int id;
    public int isLike;
}
