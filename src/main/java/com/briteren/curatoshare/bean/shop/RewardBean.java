/*
 * Reward item: an id and name, current and original credit costs as Strings, images, a link and a
 * price.
 */
package com.briteren.curatoshare.bean.shop;

public class RewardBean {

    public String id;
    public String goodsName;
    public String exchangeCredit;
    public String miniProgramImg;
    public String imageUrl;
    public String link;
    public double originalPrice;
    public String originalExchangeCredit;
}
