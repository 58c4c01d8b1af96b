/*
 * Groups three nearby places, each with a name and a distance held as two strings, distance and
 * distanceStr.
 */
package com.briteren.curatoshare.bean.detail;

public class PoiInfo {

    public POIDetail metroStation;
    public POIDetail parkingLot;
    public POIDetail busStation;


    public class POIDetail{

        public String name;
        public String distance;
        public String distanceStr;
    }
}
