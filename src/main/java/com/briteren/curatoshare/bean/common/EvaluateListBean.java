/*
 * Adds a result list of EvaluateBean entries to the paging fields inherited from BaseListBean.
 */
package com.briteren.curatoshare.bean.common;

import com.briteren.curatoshare.bean.BaseListBean;
import com.briteren.curatoshare.bean.detail.EvaluateBean;

import java.util.ArrayList;

public class EvaluateListBean extends BaseListBean {

    public ArrayList<EvaluateBean> result;

}
