/*
 * Goods listing with a name, credit cost, original price, mini-program image and a list of
 * GoodsImage URLs.
 */
package com.briteren.curatoshare.bean.shop;

import java.util.List;

public class GoodsBean {

    public String exchangeCredit;
    public String goodsName;
    public String miniProgramImg;
    public double originalPrice;
    public List<GoodsImage> images;

    public class GoodsImage {

        public String imageUrl;
    }
}
