/*
 * Represents one venue type entry and implements Parcelable so it can be passed between Android
 * components. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order: label, fieldType, status, sortId, districtCode, minArea, maxArea, isMember.
 */
package com.briteren.curatoshare.bean.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public class GroundTypeListItemBean implements Parcelable {
    // label: 场所名称",
    public String label;
    //types: 场所类型(1会议2派对3活动),
    //    "state": 状态(0无效1有效),
    //    "id": 场所类型id,
    public int fieldType;
    public int status;
    public int sortId;
    public String districtCode;
    //    "cityCode": "市code",
    //    "isMemberField": 是否多人房型，1是0否,
    //multiPeopleType: 多人下订房间类型：如生日屋，仅isMember为1时有效,
    public int isMember;
    //    "maxArea": 该场地类型最大面积,
    //    "minArea": 该场地类型最小面积
    public int minArea;
    public int maxArea;

    /**
     * Reads must match writeToParcel exactly; swapping two int reads would silently exchange their
     * values rather than fail.
     */
    private GroundTypeListItemBean(Parcel in) {
        label = in.readString();
        fieldType = in.readInt();
        status = in.readInt();
        sortId = in.readInt();
        districtCode = in.readString();
        minArea = in.readInt();
        maxArea = in.readInt();
        // isMember comes last here and in writeToParcel, after maxArea, even though it is declared
        // before minArea.
        isMember = in.readInt();
    }

    /**
     * Builds an empty instance with every field left at its default.
     */
    public GroundTypeListItemBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(fieldType);
        dest.writeInt(status);
        dest.writeInt(sortId);
        dest.writeString(districtCode);
        dest.writeInt(minArea);
        dest.writeInt(maxArea);
        dest.writeInt(isMember);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroundTypeListItemBean> CREATOR = new Creator<GroundTypeListItemBean>() {
        @Override
        public GroundTypeListItemBean createFromParcel(Parcel in) {
            return new GroundTypeListItemBean(in);
        }

        @Override
        public GroundTypeListItemBean[] newArray(int size) {
            return new GroundTypeListItemBean[size];
        }
    };
}
