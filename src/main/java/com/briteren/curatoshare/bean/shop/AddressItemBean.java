/*
 * Holds one contact address split into country, province, city, county and district names and
 * codes, with the contact's name and phone.
 */
package com.briteren.curatoshare.bean.shop;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String or an int.
 */
public class AddressItemBean implements Serializable {

    public String address;
    public String cityCode;
    public String cityName;
    public String contactName;
    public String contactPhone;
    public String countryId;
    public String countryName;
    public String countryIsoCode;
    public String countyCode;
    public String countyName;

    /**
     * defaultAddress is an int, not a boolean.
     */
    public int defaultAddress;
    public String districtCode;
    public String districtName;
    public String id;

    public String provinceCode;
    public String provinceName;


}
