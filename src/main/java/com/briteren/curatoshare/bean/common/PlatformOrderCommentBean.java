/*
 * Holds an order comment as a Model, which carries ids, content, anonymity and draft flags and a
 * star level. A Refers part lists the comment's image urls. All three nested classes are inner,
 * non-static classes.
 */
package com.briteren.curatoshare.bean.common;

import java.util.List;

public class PlatformOrderCommentBean {

    public Model model;
    public Refers refers;

    public class Model {

        public String id;
        public String fieldId;
        public String platformOrderId;
        public String fieldSnapshotId;
        public String content;
        //0匿名，1实名
        public int anon;
        //0正式发表，1草稿
        public int draft;
        public int starLevel;
    }

    public class Refers {
        public List<PlatformOrderCommentImg> PlatformOrderCommentImg;

        public class PlatformOrderCommentImg {

            public String imgUrl;
        }
    }
}
