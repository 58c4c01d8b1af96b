/*
 * Runs the refund requests for an order. Each method puts its arguments into an anonymous
 * JsonCallback, sends it through NetworkClient, and routes the reply to the held view.
 * submitRefundWithImages uploads text fields plus image files. loadRefundDetail and
 * loadRefundPolicy read data, and requestRefund posts an order id with a remark and reason. Server
 * rejections and transport failures often reach different view methods, and only the policy and
 * request calls forward the server code.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.RefundPolicyBean;
import com.briteren.curatoshare.bean.discovery.RefundBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款详情
 */
public class RefundPresenterImpl implements RefundContract.RefundPresenter {

    /**
     * Receives every outcome from this presenter. It is assigned only in the constructor.
     */
    private RefundContract.RefundView view;

    public RefundPresenterImpl(RefundContract.RefundView view) {
        this.view = view;
    }

    @Override
    public void submitRefundWithImages(Context context, String platformOrderId, String customerRemark, String reason, List<File> imageFiles) {
        // The same callback supplies the string parameters and, through getFileParams, the image
        // files.
        NetworkClient.execute(context, ApiEndpoints.refundApplyUrl, new JsonCallback<ResponseBean<RefundBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("platformOrderId", platformOrderId);
                // customerRemark and reason are put even when they are null or empty.
                map.put("customerRemark", customerRemark);
                map.put("reason", reason);
                return map;
            }

            @Override
            public Map<String, File> getFileParams() {
                // Each file gets an indexed key, so three images give imageFiles[0], imageFiles[1]
                // and imageFiles[2]. A null or empty list yields an empty map, and then only the
                // text fields are supplied.
                Map<String, File> paramsFiles = new HashMap<>();
                if (null != imageFiles && imageFiles.size() > 0) {
                    for (int index = 0; index < imageFiles.size(); index++) {
                        File image = imageFiles.get(index);
                        paramsFiles.put("imageFiles[" + index + "]", image);
                    }
                }
                return paramsFiles;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<RefundBean>> response) {
                ResponseBean<RefundBean> rb = response.body();
                String code = rb.code;
                RefundBean refundBean = rb.info;
                // On success the view gets only the server message through onRefundSubmitted. The returned
                // RefundBean is not passed on.
                if (rb.status.equals("true")) {
                    view.onRefundSubmitted(rb.msg);
                }else {
                    // Both a rejection and a transport failure reach showError. The first carries
                    // the server message and the second the transport message.
                    view.showError(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<RefundBean>> response, String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void loadRefundDetail(Context context, String platformOrderId) {
        NetworkClient.execute(context, ApiEndpoints.refundProgressUrl, new JsonCallback<ResponseBean<RefundBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Success needs status "true" and a non-null info; anything else goes to showError
                // with the server message.
                map.put("platformOrderId", platformOrderId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<RefundBean>> response) {
                ResponseBean<RefundBean> rb = response.body();
                RefundBean refundBean = rb.info;
                if(rb.status.equals("true") && refundBean != null){
                    view.showRefundDetail(refundBean);
                }else{
                    view.showError(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<RefundBean>> response, String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void loadRefundPolicy(Context context, String orderId) {
        // GET request whose only key is orderId, not platformOrderId.
        NetworkClient.get(context, ApiEndpoints.refundPolicyUrl, new JsonCallback<ResponseBean<RefundPolicyBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("orderId", orderId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<RefundPolicyBean>> response) {
                ResponseBean<RefundPolicyBean> rb = response.body();
                RefundPolicyBean bean = rb.info;
                if(rb.status.equals("true") && bean != null){
                    view.showRefundPolicy(bean);
                }else{
                    // A server rejection keeps its code through showPolicyError. A transport error
                    // below has no code and goes to showError.
                    view.showPolicyError(rb.code, rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<RefundPolicyBean>> response, String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void requestRefund(Context context, String platformOrderId, String customerRemark, String reason) {
        // Sends platformOrderId under the key orderId, together with the remark and reason, to the
        // order-cancel endpoint that OrderPresenterImpl.cancelOrder also uses.
        NetworkClient.execute(context, ApiEndpoints.orderCancelUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("orderId", platformOrderId);
                map.put("customerRemark", customerRemark);
                map.put("reason", reason);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> rb = response.body();
                String code = rb.code;
                // Success reports result 1 with the server message. A rejection passes the code
                // and message to showRefundError.
                if(rb.status.equals("true")){
                    view.onRefundRequestFinished(rb.msg, 1);
                }else{
                    view.showRefundError(code, rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String message) {
                // A transport failure reports result 0 through the same onRefundRequestFinished as
                // success, so the view must check the int to tell them apart.
                view.onRefundRequestFinished(message, 0);
            }
        });
    }

}
