/*
 * Holds one activity order with its exhibition, sponsor, location, ticket, payment and refund
 * details, plus a set of sharing texts.
 */
package com.briteren.curatoshare.bean.mine;

public class ActivitiesOrderListItemBean {

    public String address;
    public String approveReason;
    public String categoryName;
    public String cityName;
    public String countryName;
    public String coverImageUrl;
    /**
     * Time values such as created, refundTime and the exhibition start and end are kept as plain
     * long numbers.
     */
    public long created;
    public String customerCode;
    public String districtName;
    public long exhibitionEndTime;
    public String exhibitionH5Url;
    public String exhibitionName;
    public long exhibitionStartTime;
    public String formContact;
    public String formPhone;
    public int id;
    public boolean isFree;
    public double latitude;
    public double longitude;
    public String nickname;
    /**
     * Money amounts are doubles, so rounding must be handled when summing or displaying them.
     */
    public double orderAmount;
    public String orderNum;
    public int orderStatus;
    public String orderStatusName;
    public double payAmount;
    public long payEndDateSecond;
    public int payStatus;
    public int payType;
    public String provinceName;
    public double refundAmount;
    public long refundTime;
    public String reservationCode;
    public String sharingDescription;
    public String sharingPoster;
    public String sharingTitle;
    public String sponsorContact;
    public String sponsorLogo;
    public String sponsorName;
    public String sponsorPhone;
    public String telephone;
    public String ticketName;
    public double ticketPrice;
    public int ticketQuantity;


    /**
     * As a non-static inner class, every instance of this type is tied to an enclosing
     * ActivitiesOrderListItemBean.
     */
    public class OrderListSpace {
        public String spaceName;
        public String spaceLogo;
    }

    /**
     * Also non-static, so it can only be created with an enclosing item bean.
     */
    public class OrderListIncludes {
        public OrderListSpace Space;
    }
}
