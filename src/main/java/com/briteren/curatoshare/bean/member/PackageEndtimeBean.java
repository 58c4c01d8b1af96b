/*
 * Holds a package ID with its end time and the time zone needed to read it.
 */
package com.briteren.curatoshare.bean.member;

public class PackageEndtimeBean {
    public String packageId;//会员包id
    public long endTime;//结束时间
    public String timeZone;//时区
}
