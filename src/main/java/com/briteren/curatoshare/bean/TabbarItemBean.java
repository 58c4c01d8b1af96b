package com.briteren.curatoshare.bean;

import java.io.Serializable;

/**
 * @Note 底部导航栏Bean
 */

public class TabbarItemBean implements Serializable {
    // 底部文字
    public String title;
    // 是否被选中
    public int mode;
    // 选中状态对应图片
    public int onIcon;
    // 非选中状态对应图片
    public int offIcon;
    // 选中字色
    public int onTextColor;
    // 非选中状态字色
    public int offTextColor;
    // 是否显示红点
    public int isUpdated;

}
