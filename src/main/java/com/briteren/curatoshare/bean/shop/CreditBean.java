/*
 * One credit record: title, description, type, credit amount, rule id and receive time, with
 * nested added and used totals.
 */
package com.briteren.curatoshare.bean.shop;

public class CreditBean {

    /**
     * credit : 5
     * description : 每日首次登录即可获得5积分
     * id : 784
     * title : 每日签到
     * type : 1
     */

    public String description;
    public String id;
    public String title;
    public String type;
    public int credit;
    public String ruleId;
    public boolean showTopView;
    public IntegralStatistics customerCreditStatistics;
    public long receiveTime;

    /**
     * This is a non-static inner class, so an instance needs an enclosing CreditBean.
     */
    public class IntegralStatistics {
        public long addCredit;
        public long usedCredit;

    }
}
