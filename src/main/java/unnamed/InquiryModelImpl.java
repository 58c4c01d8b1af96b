/*
 * Sends the two requests of the online inquiry form through NetworkClient and reports each outcome
 * to the InquiryView passed to the constructor. sendVerifyCode and submitInquiry are independent
 * here: nothing in this class stores a sent code or checks that one was requested, so the
 * verifyCode given to submitInquiry goes to the server as passed. Each callback builds its
 * parameter map from the values captured when its method was called.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线咨询MODEL实现
 */
public class InquiryModelImpl implements InquiryContract.InquiryModel {
    /**
     * Set once by the constructor and called from both request callbacks.
     */
    private InquiryContract.InquiryView view;

    public InquiryModelImpl(InquiryContract.InquiryView view) {
        super();
        this.view = view;
    }

    @Override
    public void sendVerifyCode(Context context, final String mobile, final String countryIsoCode) {
        NetworkClient.get(context, ApiEndpoints.sendMobileCodeUrl, new JsonCallback<ResponseBean<String>>() {
            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("countryIsoCode", countryIsoCode);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> bean = response.body();
                // A refused code request and a transport error both reach showError, so the view
                // gets the same callback for either; only submitInquiry splits the two.
                if (bean.status.equals("true")) {
                    view.onVerifyCodeSent();
                } else {
                    view.showError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String msg) {
                view.showError(msg);
            }
        });
    }

    @Override
    public void submitInquiry(Context context, final String username, final String phone, final String countryIsoCode, final String city, final String date, final String verifyCode, final String content, final String fieldType) {
        NetworkClient.execute(context, ApiEndpoints.addFieldConsultationOrderUrl, new JsonCallback<ResponseBean<String>>() {
            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("phone", phone);
                map.put("countryIsoCode", countryIsoCode);
                // city and date are optional: a null or empty string, as TextUtils.isEmpty judges
                // it, leaves the key out, while the other fields are always put, even when null.
                if (!TextUtils.isEmpty(city)) {
                    map.put("city", city);
                }
                if (!TextUtils.isEmpty(date)) {
                    map.put("date", date);
                }
                map.put("verifyCode", verifyCode);
                map.put("content", content);
                map.put("fieldType", fieldType);
                // A fixed "11" goes with each submission; no argument can change it.
                map.put("messageChannel", "11");
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> bean = response.body();
                // Success calls onInquirySubmitted. A server refusal goes to
                // showMessage, and a transport error goes to showError.
                if (bean.status.equals("true")) {
                    view.onInquirySubmitted();
                } else {
                    view.showMessage(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String msg) {
                view.showError(msg);
            }
        });
    }
}
