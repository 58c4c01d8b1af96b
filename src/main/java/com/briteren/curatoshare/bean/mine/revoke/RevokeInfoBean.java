package com.briteren.curatoshare.bean.mine.revoke;

public class RevokeInfoBean {

    /**
     * An unset appliedStatus reads as 0, which is the same value as a first application.
     */
    public CustomerRevoke customerRevoke;

    /**
     * 申请状态 0 申请注销    1 重新申请
     */
    public int appliedStatus;


    /**
     * This is a non-static inner class, so each instance needs an enclosing RevokeInfoBean. An
     * unset status reads 0, which is outside the listed values.
     */
    public class CustomerRevoke {

        public String reason;

        /**
         * 状态 -1 已拒绝 1 待处理 2 已成功  3 已撤销
         */
        public int status;

        /**
         * 拒绝原因
         */
        public String rejectReason;
    }

}
