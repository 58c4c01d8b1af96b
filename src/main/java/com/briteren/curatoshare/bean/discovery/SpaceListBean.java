/*
 * Wraps a list of SpaceListItemBean entries in result, adding nothing else to BaseListBean.
 */
package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class SpaceListBean extends BaseListBean {

//    result: [{
//        spaceId: "",
//                spaceName: "",
//                spaceLogo: "",
//                meetingCount: 0,
//                stationCount: 0,
//                imgUrl: ""
//    }],

    public ArrayList<SpaceListItemBean> result;
}
