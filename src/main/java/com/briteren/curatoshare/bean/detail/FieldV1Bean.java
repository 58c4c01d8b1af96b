/*
 * Holds field data two levels deep: modelVo.model has name, type and price, and
 * modelVo.includes.Store has location and time zone; every nested class is inner, so each needs an
 * enclosing instance.
 */
package com.briteren.curatoshare.bean.detail;

public class FieldV1Bean {

    public FieldModelVo modelVo;

    public class FieldModelVo {
        public FieldIncludes includes;
        public FieldModel model;
    }

    public class FieldIncludes {
        public FieldStore Store;
    }

    public class FieldModel {
        public String fieldName;
        public int type;
        /**
         * price is a String here, unlike the double price of FieldBean.
         */
        public String price;
        public int calcPlatformStatus;
    }

    public class FieldStore {

        public double gcj02Latitude;
        public double gcj02Longitude;
        public String address;
        public String provinceName;
        public String cityName;
        public String districtName;
        public String countryName;
        public String timeZone;
    }
}
