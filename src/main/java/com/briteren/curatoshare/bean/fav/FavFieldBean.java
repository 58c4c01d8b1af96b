/*
 * Wraps a single FieldListBean in its fieldList field and adds nothing else.
 */
package com.briteren.curatoshare.bean.fav;

import com.briteren.curatoshare.bean.discovery.FieldListBean;

public class FavFieldBean {
    public FieldListBean fieldList;
}
