/*
 * Wraps a list of LanguageBean entries in its info field.
 */
package com.briteren.curatoshare.bean.common;

import java.util.List;

public class LanguageListBean {
    public List<LanguageBean> info;
}
