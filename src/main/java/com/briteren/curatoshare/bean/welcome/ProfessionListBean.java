/*
 * Wraps a list of ProfessionBean tags, which is null until assigned.
 */
package com.briteren.curatoshare.bean.welcome;

import java.util.ArrayList;

public class ProfessionListBean {

  public ArrayList<ProfessionBean> tags;
}
