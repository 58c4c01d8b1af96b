/*
 * Holds one team member's name, email, head image, position and ids, with creation and update
 * times as longs.
 */
package com.briteren.curatoshare.bean.detail;

public class SpaceTeamMember {

    public long created;
    public long updated;
    public String name;
    public String email;
    public String headImgUrl;
    public String position;
    public String id;
    public String storeId;
}
