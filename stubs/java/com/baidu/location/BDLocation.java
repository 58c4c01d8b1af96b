/*
 * A location result whose getRadius is fixed by type (10 metres for a GPS fix, else 0), while
 * Baidu's BDLocation reports each fix's measured accuracy.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (served by no registry here): one result of
 * the stand-in LocationClient.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String coorType;

    BDLocation(int locType, double latitude, double longitude, String city, String coorType) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.coorType = coorType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return locType == TypeGpsLocation ? 10f : 0f;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getCity() {
        return city;
    }
}
