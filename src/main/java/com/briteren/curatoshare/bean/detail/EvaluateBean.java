/*
 * Holds one evaluation as nested parts reached from the outer instance: model has the rating and
 * text, includes.Customer the user, refers the comment images, supplement.store the store address,
 * and relates the field images and order summaries. All nested classes are non-static, so each
 * needs an EvaluateBean instance to be created with new.
 */
package com.briteren.curatoshare.bean.detail;

import com.briteren.curatoshare.bean.mine.UserInfoBean;

import java.util.ArrayList;

public class EvaluateBean {
    public EvaluateModel model;
    public EvaluateUser includes;
    public EvaluatePics refers;
    public Supplement supplement;
    public EvaluteField relates;
    /**
     * translateContent, isTranslate and isShrink sit outside the nested parts and stay null or
     * false until code sets them.
     */
    public String translateContent;
    public boolean isTranslate;
    public boolean isShrink;

    public class EvaluateModel {
        public String id;
        public String enterpriseId;
        public int anon;
        public long created;
        public long updated;
        public int score;
        public int status;
        public int starLevel;
        public String starLevelName;
        public String content;
        public int image;
        public int highQualityStatus;
    }

    public class EvaluteOrder {
        public String fieldId;
        public String fieldName;
        public String fieldTimeZone;
        public String bookDate;
        public String bookDateRanges;
        /**
         * hour is a float while days is an int, so part hours fit but part days do not.
         */
        public float hour;
        public String bookStartDate;
        public String bookEndDate;
        public String bookStartTime;
        public String bookEndTime;
        public int type;
        public int rentType;
        public int days;
    }

    public class EvaluteField {
        public ArrayList<FieldImage> FieldImg;
        public ArrayList<EvaluteOrder> OrderSummary;
    }

    public class FieldImage {
        public String img;
    }

    public class EvalutePicture {
        public String imgUrl;
    }

    public class EvaluatePics {
        public ArrayList<EvalutePicture> PlatformOrderCommentImg;
    }

    public class EvaluateUser {
        public UserInfoBean Customer;
    }

    public class Supplement {
        public StoreInfo store;
    }

    /**
     * A separate type from OrderBean.StoreInfo and SpaceBean.StoreInfo, which share the name but
     * carry different fields.
     */
    public class StoreInfo {
        public String provinceName;
        public String cityName;
        public String districtName;
        public String address;
        public String countryName;
        public String storeName;
    }
}
