/*
 * Exposes a single package-private status value through getStatus.
 */
package com.briteren.curatoshare.bean.discovery;

public class FunctionListItemBean {
    //title:"功能介绍名称"
    //cover:"https:// "
    //content:"内容
    int status;

    public int getStatus() {
        return status;
    }
}
