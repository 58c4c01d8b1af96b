/*
 * Five String fields of share content: image, body, title, link and miniProgramLink.
 */
package com.briteren.curatoshare.bean.mine.benefit;

public class SendCouponShareBean {

    public String img;
    public String body;
    public String title;
    public String link;
    public String miniProgramLink;

}
