/*
 * Holds an int drawer and two invoicing strings.
 */
package com.briteren.curatoshare.bean.detail;

public class FieldInvoiceBean {

    public int drawer;
    public String invoicingDetail;
    public String invoicingFrom;
}
