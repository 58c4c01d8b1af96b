/*
 * Holds a package ID, its name, and the display price and saved amount as preformatted strings.
 */
package com.briteren.curatoshare.bean.member;

public class BookingMemberPackageBean {
    public String packageId;
    public String packageName;
    public String displayPrice;
    public String savedMoney;
}
