/*
 * Holds a language's id, code, name and short name.
 */
package com.briteren.curatoshare.bean.common;

public class LanguageBean {
    public String id;
    public String code;
    public String name;
    public String shortName;
}
