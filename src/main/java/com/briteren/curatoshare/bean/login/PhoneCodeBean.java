/*
 * Holds a list of country entries used for choosing a phone dialling code.
 */
package com.briteren.curatoshare.bean.login;

import java.util.ArrayList;

public class PhoneCodeBean {
    public ArrayList<PhoneCode> list;
    /**
     * A static nested class, so entries can be built without an outer PhoneCodeBean.
     */
    public static class PhoneCode{
        public String iso;
        public String name;//国家名称（英）
        public String nameZh;//国家名称（中）
        public String phoneCode;//电话国际区号
        public String firstChat;
    }
}
