/*
 * Wraps one rating model whose starScore is a String, beside the int starLevel.
 */
package com.briteren.curatoshare.bean.detail;

public class FieldStarBean {

    public FieldStar model;

    public class FieldStar {
        public int starLevel;
        public long created;
        public long updated;
        public String starScore;
        public String starLevelName;
    }
}
