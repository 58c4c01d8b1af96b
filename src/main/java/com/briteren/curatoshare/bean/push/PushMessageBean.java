/*
 * Adds to BaseListBean a result list of PushMessage entries.
 */
package com.briteren.curatoshare.bean.push;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class PushMessageBean extends BaseListBean {

    public ArrayList<PushMessage> result;
}
