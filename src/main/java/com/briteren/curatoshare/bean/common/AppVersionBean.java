/*
 * Describes one app release: title, content, force-update flag, url, version name, version code
 * and client type.
 */
package com.briteren.curatoshare.bean.common;

public class AppVersionBean {

    public String title;
    public String content;
    public int id;
    public int isForceUpdate;
    public String url;
    public String versionName;
    public int versionCode;
    public String clientType;

}
