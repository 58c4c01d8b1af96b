/*
 * Holds a url string and an active flag.
 */
package com.briteren.curatoshare.bean.common;

public class AmbassadorBean {
    public String url;
    public boolean active;
}
