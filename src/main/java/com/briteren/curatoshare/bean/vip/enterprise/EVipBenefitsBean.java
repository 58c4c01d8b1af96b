/*
 * Recursive display item with text, icon and type fields plus an EVipLocalData whose nested lists
 * hold further EVipBenefitsBean items. It also carries VipCard scales and field and activity lists
 * reused from VipInfoBean.
 */
package com.briteren.curatoshare.bean.vip.enterprise;

import com.briteren.curatoshare.bean.vip.VipCard;
import com.briteren.curatoshare.bean.vip.VipInfoBean;

import java.util.ArrayList;

public class EVipBenefitsBean {
    public String item;
    public String desc;
    public String descItem;
    public String descItem1;
    public int showDesBtn;
    public String label;
    public String icon;
    public int type;
    /**
     * 标题
     */
    public String title;
    public EVipLocalData data;
    public ArrayList<VipInfoBean.MemberField> enterpriseField ;
    public ArrayList<VipInfoBean.MemberActivitie> enterpriseActivitie ;

    /**
     * Non-static inner class. Each of the four nested lists holds inner lists of EVipBenefitsBean,
     * so nesting has no fixed depth.
     */
    public class EVipLocalData {
        public ArrayList<VipCard> enterpriseScales;
        public ArrayList<ArrayList<EVipBenefitsBean>> largeEnterprise;
        public ArrayList<ArrayList<EVipBenefitsBean>> midEnterprise;
        public ArrayList<ArrayList<EVipBenefitsBean>> smallEnterprise;
        public ArrayList<ArrayList<EVipBenefitsBean>> passedEnterprise;
    }
}
