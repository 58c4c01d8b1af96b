package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.ExposureBean;

public class DiscoveryHandpickListItemBean extends ExposureBean {

    //    id: 1,
//            status: 1,
//            isDelete: 0,
//            topTime: "2021-06-09 09:15:01",
//            created: "2021-06-09 09:15:30",
//            createdBy: "管理员",
    public String id;
    public String bannerPath;
    public int status;
    public int isDelete;
    public String topTime;
    public String created;

    /**
     * selectionItemId is a separate key from id. The item block at the end of the class shows it
     * as 0.
     */
    public String selectionItemId;


    //    selectionInformation: {
//        id: 3,
//                informationId: 11,
//                type: 0,
//                title: "2345",
//                subtitle: "尔特",
//                pvCount: 0,
//                isSelection: 0,
//                newsSource: "",
//                isDelete: 0,
//                clickCount: 0,
//                createdBy: "管理员",
//                status: 0,
//                created: "2021-06-21 10:08:26",
//                isTop: 0,
//        topTime: 0
//    }
    public int isSelection;
    /**
     * pvCount is held as text even though the sample sends a number.
     */
    public String pvCount;
    public String cpassLink;
    public String title;
    public String subhead;

    /**
     * getImg returns bannerPath, and getDes returns subhead. The sample's subtitle key has no
     * field, so subhead stays null unless the response sends subhead.
     */
    public String getImg() {
        return bannerPath;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return subhead;
    }

    public int getStatus() {
        return status;
    }

    public int getIsSelection() {
        return isSelection;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getCpassLink() {
        return cpassLink;
    }

    //        id: 1,
//        type: 3,
//        sort: 0,
//        status: 0,
//        isDelete: 0,
//        selectionContentDicId: 2,
//        selectionItemId: 0,
//        created: "2021-06-09 09:15:01",
//        createdBy: "管理员",
}
