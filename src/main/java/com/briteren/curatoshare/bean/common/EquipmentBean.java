/*
 * Serializable holder for one equipment item: normal and selected icons, ids, name, type, image
 * url, code and status.
 */
package com.briteren.curatoshare.bean.common;

import java.io.Serializable;

public class EquipmentBean implements Serializable{

    public String icon;
    public String selectedIcon;
    public String id;
    public String name;
    public String type;
    public String fieldIcon;
    public String imgUrl;
    public int code;
    public int status;
}
