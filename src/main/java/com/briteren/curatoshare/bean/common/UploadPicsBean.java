/*
 * Extends BaseResponseBean with a public list of strings named info.
 */
package com.briteren.curatoshare.bean.common;

import com.briteren.curatoshare.network.BaseResponseBean;

import java.util.ArrayList;

public class UploadPicsBean extends BaseResponseBean{
    public ArrayList<String> info;
}
