/*
 * Holds one entry for a profile screen: an integer type, a label and a message count.
 */
package com.briteren.curatoshare.bean.mine;

public class MineBean {
    public int type;
    public String label;
    public int messageCount;
}
