/*
 * Holds one browsing-history entry with the field, its price, image, favourite flag, rent type and
 * a selection flag.
 */
package com.briteren.curatoshare.bean.mine;

public class BrowseListItemBean {
    public String id;                 //预定ID
    public String browseUserId;       //预定用户ID
    public long browseTime;           //浏览时间
    public String channel;            //浏览渠道：APP（线上），DESKTOP（PC端），WECHAT（微信端）
    public String fieldId;            //场地ID
    public String fieldName;          //场地名称
    public int fieldType;             //场地类型：1（方舱），2（生态包厢），3（精品包厢），5（中式会议室），6（西式会议室），7（活动场地），8（桌游包厢），9（咖啡店平日免费饮品券），10（周六日营业小时券），11（零点营业小时券）
    public double price;              //场地最低价（每小时）
    public long quantity;             //场地进行的活动总数//当前的收藏变成了预定数量
    public String img;                //场地图片
    public int isCollection;          //是否收藏：0（未收藏），1（已收藏）
    public String calculatingUnit;
    public int rentType;
    /**
     * Starts false and is not set by any value described in this class, so it can mark a row as
     * selected.
     */
    public boolean selected;
}
