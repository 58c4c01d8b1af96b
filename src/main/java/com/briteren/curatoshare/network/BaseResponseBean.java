/*
 * Holds the code, message and status fields that every server response shares.
 */
package com.briteren.curatoshare.network;

import java.io.Serializable;

/**
 * 服务端返回的公共字段，info 由子类按自己的类型声明
 */
public class BaseResponseBean implements Serializable {
    public String code;
    public String msg;
    public String status;
}
