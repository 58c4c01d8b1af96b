/*
 * Holds two boolean flags, false by default, plus a URL and share image, title and body.
 */
package com.briteren.curatoshare.bean.detail;

public class BearTaskBean {

    public boolean browseFieldStatus;
    public boolean activityStatus;
    public String url;
    public String shareImage;
    public String shareTitle;
    public String shareBody;

}
