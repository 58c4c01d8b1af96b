/*
 * Holds detail for either a drink coupon or a coffee coupon, in public fields. The useStatus codes
 * differ between the two kinds, so a reader has to know which kind it holds. The coffee machine
 * list and usableRange sit beside the store list.
 */
package com.briteren.curatoshare.bean.vip;

import java.util.List;

/**
 * 饮品券/咖啡券详情
 */
public class DrinkBean {
    public String couponName;
    public long useStartTime;//有效期开始
    public long useEndTime;//有效期结束
    public String couponBenefits;//权益说明
    public String drinkTypeText;//饮品类型
    public String couponUsage;//使用说明
    /**
     * 饮品券：0 未使用、1 已赠送、其他 已使用；咖啡券：10 未使用、20 已赠送、40 已过期、其他 已使用
     */
    public int useStatus;
    public int storeCount;//可用门店数
    /**
     * Each entry carries only a store name; storeCount is a separate field.
     */
    public List<StoreListBean> storeList;
    public List<CoffeeCouponDetailsBean> coffeeCouponDetails;//可用咖啡机
    /**
     * Only the value 10 is named, and it means the coupon can be used everywhere.
     */
    public int usableRange;//10 全部可用

    public static class StoreListBean {
        public String storeName;
    }

    public static class CoffeeCouponDetailsBean {
        private String cityName;
        private String storeName;
        private String name;

        public String getCityName() {
            return cityName;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getName() {
            return name;
        }
    }
}
