/*
 * Holds a list of FieldTypeBean entries.
 */
package com.briteren.curatoshare.bean.common;

import java.util.ArrayList;

public class FieldTypeListBean {
    public ArrayList<FieldTypeBean> fieldTypeList;
}
