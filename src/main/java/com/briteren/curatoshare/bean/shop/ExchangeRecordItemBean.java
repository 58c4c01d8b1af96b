/*
 * One exchange record: the goods name and type, order and express codes, a credit cost kept as a
 * String, images, a link, creation time and status.
 */
package com.briteren.curatoshare.bean.shop;

public class ExchangeRecordItemBean {

    public String goodsName;
    public String orderCode;
    public String expressCode;
    public String expressType;
    /**
     * 1 会议人券 2 咖啡券  3 实物券 4一轮游
     */
    public int goodsType;
    public String exchangeCredit;
    public String imageUrl;
    public String link;
    public String miniProgramImg;
    public long orderCreateTime;
    public String orderStatus;
    public double originalPrice;
    public boolean showMore;
}
