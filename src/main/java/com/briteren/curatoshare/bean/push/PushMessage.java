/*
 * Describes one push message, with an id, title, content, subtype and status, plus optional
 * references to coupons, orders, invoices, fields, reservations, a location and a share payload.
 */
package com.briteren.curatoshare.bean.push;

public class PushMessage {

    /**
     * id : 102568
     * link :
     * messageContent : 您的策展券已到账7天，有效期6个月，可用于全球400+策展空间。
     * messageSubType : PLATFORM_RELATED
     * messageTitle : 新功能：线下策展券
     * platformCouponId : 21554
     * status : 1
     * imgUrl pop_window_logo
     */

    public String id;
    public String link;
    public String messageContent;
    public String messageSubType;
    public String messageTitle;
    public String platformCouponId;
    /**
     * memberCouponId sits beside platformCouponId; either one may be null.
     */
    public String memberCouponId;
    public String cityName;
    public String imgUrl;
    public String countryName;
    /**
     * status is an int, while the ids and created are Strings.
     */
    public int status;
    /**
     * 0空间 、1 活动
     */
    public int couponFieldBannerShow;
//    0形象工位、1商务空间、2会议室
    public int rentType;

    /**
     * latitude and longitude are kept as Strings, so any numeric use needs parsing first.
     */
    public boolean fieldOrderRenewable;
    public String latitude;
    public int invoiceApplyStatus;
    public String memberPackageId;
    public String provinceName;
    public String couponTransferId;
    public int fieldType;
    public String districtName;
    public int memberLevel;
    public String longitude;
    public String exhibitionLink;

    public String address;
    public boolean memberEquity;
    public String localName;
    public String created;
    public String invoiceId;

    public String exhibitionOrderId;
    public String platformOrderId;
    public String bannerName;
    public String visitReservationId;
    public String fieldId;

    /**
     * shareDetail is null unless supplied.
     */
    public ShareDetail shareDetail;

    /**
     * This is a non-static inner class, so an instance needs an enclosing PushMessage; it holds
     * the share title, body and image.
     */
    public class ShareDetail {
        public String shareTitle;
        public String shareBody;
        public String shareImage;

    }

}
