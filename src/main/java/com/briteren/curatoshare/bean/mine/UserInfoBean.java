package com.briteren.curatoshare.bean.mine;

public class UserInfoBean{
    public String id;//ID
    public String telephone;//手机号码
    public String phoneCode;//手机号码国际区号
    public String email;//邮箱地址
    public String customerCode;//客户编号
    public int isWechatBinded;//是否已经绑定微信：0（未绑定），1（已绑定）
    public int isQqBinded;//是否已经绑定qq：0（未绑定），1（已绑定）
    public int isExistUsablePackage;//是否存在可用权益：0（不存在），1（存在）
    public WechatInfo wechatInfo;
    /**
     * 昵称
     */
    public String nickname;//昵称值
    public String headImgUrl;
    public String tagName;//标签
    public String indate;// 时光银行会员卡号
    public String couponNum;
    public String orderNum;
    public int sex;//性别：0（未知），1（男），2（女）
    /**
     * The default 0 is neither of the listed statuses.
     */
    public int status;//账号状态：1正常，2禁用
    public long created;//注册时间
    public long updated;//更新时间
    public long credit;
    public long lastLogin;//最后登录时间
    public long birthday;
    public class WechatInfo{
        public String nickname;//微信昵称值
        public String headImgUrl;//微信头像
        /**
         * This is a String here, while the outer sex field is an int coded 0 to 2.
         */
        public String sex;
    }
}
