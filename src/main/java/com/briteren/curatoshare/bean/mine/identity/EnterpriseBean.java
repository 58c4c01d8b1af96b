/*
 * Enterprise code, id, logo image URL and name, all Strings.
 */
package com.briteren.curatoshare.bean.mine.identity;

public class EnterpriseBean {

    public String code;
    public String id;
    public String logoImgUrl;
    public String name;

}
