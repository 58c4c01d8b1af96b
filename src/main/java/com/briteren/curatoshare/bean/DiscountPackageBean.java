/*
 * Holds a discount package's price, time interval, status, total time and unit in public fields,
 * each with a matching getter.
 */
package com.briteren.curatoshare.bean;

public class DiscountPackageBean {

    public double price;
    public String timeInterval;
    public int status;
    public int totalTime;
    public String unit;

    public String getTimeInterval() {
        return timeInterval;
    }

    public double getPrice() {
        return price;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }
}
