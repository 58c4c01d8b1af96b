/*
 * Pairs an IdentityModel with IdentityIncludes, which carries the linked EnterpriseBean.
 */
package com.briteren.curatoshare.bean.mine.identity;

public class IdentityBean {

    public IdentityIncludes includes;

    public IdentityModel model;

}
