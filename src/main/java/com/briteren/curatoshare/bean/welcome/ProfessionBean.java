/*
 * One tag with a numeric id and type, a name and a long created value.
 */
package com.briteren.curatoshare.bean.welcome;

public class ProfessionBean {
    public long created;
    public int id;
    public String tagName;
    public int type;
}
