/*
 * Wraps one AddressDetail, which holds province, city and district codes and names plus a street
 * address, all as strings.
 */
package com.briteren.curatoshare.bean.common;

/**
 * @Note 地址Bean
 */

public class AddressBean {

    public AddressDetail addressDetails;

    public static class AddressDetail {

        public String provinceCode;
        public String cityCode;
        public String districtCode;
        public String provinceName;
        public String cityName;
        public String districtName;
        public String address;
    }
}
