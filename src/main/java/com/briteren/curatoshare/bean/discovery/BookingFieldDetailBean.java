/*
 * Describes one field's booking availability for a single date: the field's id, name, unit price
 * and total count, whether that date can be booked, its expiry and renewal flags, and per-interval
 * time slots in useDetail. The class adds these public fields on top of BaseListBean. It
 * implements Serializable, so a whole instance can be written and read back with Java
 * serialization. The sample above shows useDetail as twelve two-hour intervals running from 00:00
 * round to 00:00, each listing four start/end slots that carry their own businessStatus. No method
 * here computes anything; callers read the fields directly.
 */
package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.BaseListBean;
import com.briteren.curatoshare.bean.TimeIntervalItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every non-transient field, so writing an instance works only if each
 * TimeIntervalItemBean in useDetail is itself Serializable, otherwise it fails with
 * NotSerializableException; a null useDetail is simply written as null. No serialVersionUID is
 * declared, so the JVM derives one from the class shape and changing the fields makes earlier
 * written data unreadable. price is a plain number such as 384, unlike the preformatted text like
 * ￥384 held by BookingConfirmPriceBean.
 */
public class BookingFieldDetailBean extends BaseListBean implements Serializable {

    /**
     * tripStatus : 0
     * businessStatus : 1
     * bookDate : 2021-04-30
     * relationDate : 2021-04-30
     * expired : true
     * renewable : true
     * appointmentTimeType : 1
     * fieldId : 04000000000015
     * fieldName : 传播力场景
     * price : 384
     * totalNum : 2
     * useDetail : [{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"00:00","end":"02:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"02:00","end":"04:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"04:00","end":"06:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"06:00","end":"08:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"08:00","end":"10:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"10:00","end":"12:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"12:00","end":"14:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"14:00","end":"16:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"16:00","end":"18:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"18:00","end":"20:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"20:00","end":"22:00"}},{"startEndTime":[{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0},{"startTime":"00:00","endTime":"00:00","businessStatus":0}],"startTimeInterval":{"start":"22:00","end":"00:00"}}]
     */

    //预定状态：0代表不可预定，1代表可预定
    public int businessStatus;
    //需要预定日期：2021-04-30
    public String bookDate;
    //时间关系的日期：2021-06-01
    public String relationDate;
    //是否过期：默认关闭
    public boolean expired;
    //是否可续期：默认关闭
    public boolean renewable;
    //预定时间的方式：1代表每半小时一个点，在当前场景下只有这个。
    public int appointmentTimeType;
    //场所id
    public String fieldId;
    //场所名称
    public String fieldName;
    //价格
    public double price;
    //总数量
    public int totalNum;
    //场所时间：详情数据
    public List<TimeIntervalItemBean> useDetail;
}
