/*
 * Pairs the refund presenter, which submits refunds with or without images and loads refund detail
 * and policy, with the view that receives each result.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.RefundPolicyBean;
import com.briteren.curatoshare.bean.discovery.RefundBean;

import java.io.File;
import java.util.List;

/**
 * 退款详情
 */
public interface RefundContract {
    interface RefundPresenter extends BasePresenter {
        void submitRefundWithImages(Context context, String platformOrderId, String customerRemark, String reason, List<File> imageFiles);
        void loadRefundDetail(Context context, String platformOrderId);
        void loadRefundPolicy(Context context, String orderId);
        /**
         * Sends text fields only, while submitRefundWithImages also uploads image files.
         */
        void requestRefund(Context context, String platformOrderId, String customerRemark, String reason);
    }
    /**
     * RefundPresenterImpl reports plain failures through showError. Only the policy and
     * refund-request calls pass a server code.
     */
    interface RefundView extends ResultCallback<RefundPresenter> {
        void showError(String msg);
        void onRefundSubmitted(String msg);
        void showRefundDetail(RefundBean refundBean);
        void showRefundPolicy(RefundPolicyBean refundPolicyBean);
        void showRefundError(String code, String errorMsg);
        void showPolicyError(String code, String errorMsg);
        /**
         * RefundPresenterImpl passes result 1 when the server accepts the request and 0 on a
         * transport failure.
         */
        void onRefundRequestFinished(String msg, int result);
    }
}
