/*
 * Holds a cityName, an enCityName and a time zone string.
 */
package com.briteren.curatoshare.bean.common;

public class TimeZoneBean {

    public String cityName;
    public String timeZone;
    public String enCityName;
}
