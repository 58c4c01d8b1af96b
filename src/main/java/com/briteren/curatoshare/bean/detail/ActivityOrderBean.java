/*
 * Public-field holder for an activity order, marked Serializable; its nested classes are
 * non-static inner classes.
 */
package com.briteren.curatoshare.bean.detail;

import com.briteren.curatoshare.bean.mine.ActivitiesOrderListItemBean;

import java.io.Serializable;

public class ActivityOrderBean implements Serializable {

    public ModelVo modelVo;
    public String activityName;
    public String ticketName;
    public String activityDate;
    public boolean isFree;
    public double payAmount;
    public double price;
    public int payType;
    public int ticketQuantity;

    public String orderStatusName;
    public int payStatus;
    public int orderStatus;

    public class Includes {
        public ExhibitionTicketClass ExhibitionTicket;
    }

    public class ExhibitionTicketClass {
        public String name;
    }

    /**
     * As a non-static inner class, a ModelVo created outside needs an ActivityOrderBean, as in
     * bean.new ModelVo(), and keeps a reference to that bean.
     */
    public class ModelVo {
        public ActivitiesOrderListItemBean model;
    }
}
