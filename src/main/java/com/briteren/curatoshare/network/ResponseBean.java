/*
 * Serializable holder for a server reply: code, message and status strings plus a typed info
 * payload.
 */
package com.briteren.curatoshare.network;

import java.io.Serializable;

public class ResponseBean<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public String code;
    public String msg;
    public String status;
    public T info;

}
