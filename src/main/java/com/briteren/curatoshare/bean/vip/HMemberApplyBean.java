/*
 * Public fields for one application record. auditStatus and isAgain are ints that default to 0.
 * HighMemberAuditLog is a non-static inner class, so creating one needs an enclosing
 * HMemberApplyBean.
 */
package com.briteren.curatoshare.bean.vip;

public class HMemberApplyBean {

  public String applyRemark;
  public int auditStatus;
  public String company;
  public HighMemberAuditLog highMemberAuditLog;
  public String idCard;
  public int isAgain;
  public String phone;
  public String position;
  public String username;

  public class HighMemberAuditLog {

    public String content;
  }
}
