/*
 * Holds one order as three parts: related space and store details, the order model, and invoice
 * data. Each nested type is a non-static inner class, so instances are bound to an enclosing
 * OrderListItemBean.
 */
package com.briteren.curatoshare.bean.mine;

public class OrderListItemBean {

    public OrderListIncludes includes;
    public OrderListModel model;
    public Invoice invoice;

    /**
     * Groups the related space and store details under the capitalised keys Space and Store.
     */
    public class OrderListIncludes {
        public OrderListSpace Space;
        public OrderListStore Store;
    }

    public class OrderListSpace {
        public String spaceName;
        public String spaceLogo;
    }

    public class OrderListStore {
        public String address;
        public String cityName;
        public String districtName;
    }

    /**
     * Booking dates and times are strings read with fieldTimeZone, while the amount paid is a
     * double.
     */
    public class OrderListModel {
        public String bookDate;
        public String bookDateRanges;
        public String bookEndDate;
        public String bookEndTime;
        public String bookStartDate;
        public String bookStartTime;
        public String fieldId;
        public String fieldName;
        public String fieldTimeZone;
        public int orderInvoiceStatus;
        public String orderNum;
        public double payAmount;
        public String platformOrderId;
        public int rentType;
        public int status;
        public int type;
        /**
         * The order's button flags are nested here inside the model.
         */
        public OrderListButton appButton;
    }

    /**
     * Each integer stands for one action on the order, such as paying, refunding, invoicing or
     * booking again.
     */
    public class OrderListButton {
        public int bookAgain;
        public int giftComment;
        public int invoice;
        public int roadmap;
        public int pay;
        public int checkComment;
        public int refund;
    }

    /**
     * Holds the invoice's ID, a category type and a status for this order.
     */
    public class Invoice {
        public int categoryType;
        public String id;
        public int status;
    }

    public class DateRange {
        public String endDate;
        public String startDate;
    }
}
