/*
 * Describes one membership package: its display data, its sale and original prices, a validity
 * window with its time zone, a status code and the benefits it contains.
 */
package com.briteren.curatoshare.bean.member;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PackageBean {
    /**
     * Gson reads this field from either the id key or the customerPackageId key, and writes it
     * back out under id.
     */
    @SerializedName(value = "id",alternate = "customerPackageId")
    public String id;//会员包id
    public String image;//图片地址
    /**
     * 会员包id
     */
    public String packageId;
    public String packageName;//套餐名称
    public String packageDesc;
    public String packageRule;
    public double price;//售价
    public double originalPrice;//原价
    public long startTime;//开始时间
    public long endTime;//结束时间
    public String timeZone;//时区
    /**
     * 状态
     * 0 进行中
     * 1 未开始
     * 2 已结束
     */
    public int status;
    /**
     * The package's benefits are split between this list of general benefits and the separate
     * free-space list below.
     */
    public ArrayList<PackageEquityBean> packageEquities;
    public List<FreeFieldEquityBean> freeFieldEquity;
    public boolean effectStatus;
}
