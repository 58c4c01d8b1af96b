package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.ExposureBean;

public class ExperienceItemBean extends ExposureBean {

    //categoryName":"分类名称"
    public String categoryName;
    //展会名称
    public String exhibitionName;
    //展会图标
    public String coverImageUrl;
    //展会分享标题
    public String sharingTitle;
    //展会分享海报
    public String sharingPoster;
    //展会分享描述
    public String sharingDescription;
    //"是否免费 0否 1是"
    public int isFree;
    //价格
    public double minPrice;
    /**
     * maxPrice is the upper end of the range that minPrice starts.
     */
    public double maxPrice;
    //展会开始时间
    public long startTime;
    public long endTime;
    //展会国家名称
    public String countryName;
    //展会省份名称
    public String provinceName;
    //展会城市名称
    public String cityName;
    //展会区域名称
    public String districtName;
    //展会详细地址
    public String address;
    //是否同城 0否 1是
    public int isSameCity;
    //展会状态 0未开始 1进行中 2已结束 3已回收"
    public int status;
    //状态名称
    public String statusName;
    //"展示H5的地址"
    public String exhibitionH5Url;

    /**
     * id is a String, so compare it with equals, not ==.
     */
    public String id;
}
