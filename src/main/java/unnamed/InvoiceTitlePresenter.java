/*
 * Implements the invoice-title presenter as three independent requests that share only the view
 * reference. Each one builds its parameters inside a JsonCallback and treats a response as a
 * success only when status is "true" and info is non-null. Server refusals and transport errors go
 * to the same failure callback, so each action has exactly two outcomes at the view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvoiceTitlePresenter implements InvoiceTitleContract.Presenter {

    private InvoiceTitleContract.View2 view;

    public InvoiceTitlePresenter(InvoiceTitleContract.View2 view) {
        this.view = view;
    }

    @Override
    public void saveInvoiceTitle(final Context context, final String orderId, final String invoiceTitle, final String address, final String phone, final String depositBank, final String bankAccount, final String email, final String taxNumber, final int invoiceTitleType, final String orderType) {
        // orderType "1" selects the platform-order endpoint, and any other value selects the
        // member-order endpoint. orderType must be non-null, because equals is called on it.
        NetworkClient.execute(context, orderType.equals("1") ? ApiEndpoints.platformOrderIssueInvoiceUrl : ApiEndpoints.memberOrderIssueInvoiceUrl, new JsonCallback<ResponseBean<String>>() {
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
                // The order id is sent under a key that matches the endpoint chosen above, using
                // the same test on orderType.
                if (orderType.equals("1")) {
                    map.put("platformOrderId", orderId);
                } else {
                    map.put("memberOrderId", orderId);
                }

                map.put("invoiceTitle", invoiceTitle);

                // Optional details (tax number, address, phone, bank, account) are left out when
                // null or empty, not sent as blanks.
                if (!TextUtils.isEmpty(taxNumber)) {
                    map.put("taxNumber", taxNumber);
                }

                if (!TextUtils.isEmpty(address)) {
                    map.put("address", address);
                }

                if (!TextUtils.isEmpty(phone)) {
                    map.put("phone", phone);
                }

                if (!TextUtils.isEmpty(depositBank)) {
                    map.put("depositBank", depositBank);
                }

                if (!TextUtils.isEmpty(bankAccount)) {
                    map.put("bankAccount", bankAccount);
                }

                // Unlike the optional fields, email and invoiceTitle are always put into the map,
                // even when they are empty.
                map.put("email", email);
                // The title type is sent as its decimal text, e.g. 2 becomes "2".
                map.put("invoiceTitleType", String.valueOf(invoiceTitleType));

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> result = response.body();
                String invoiceId = result.info;
                // Success also needs a non-null info string. That string is what gets passed to
                // onTitleSaved.
                if (result.status.equals("true") && invoiceId != null) {

                    view.onTitleSaved(invoiceId);

                } else {

                    // Reached for a non-"true" status and also for a "true" status with no id, so
                    // msg may come from a reply the server considered successful.
                    view.onSaveFailed(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String errorMsg) {
                view.onSaveFailed(errorMsg);
            }
        });
    }

    @Override
    public void loadDefaultTitle(Context context) {
        // Takes no parameters. The server decides which title is the default.
        NetworkClient.get(context, ApiEndpoints.defaultInvoiceTitleUrl, new JsonCallback<ResponseBean<InvoiceTitleListItemBean>>() {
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
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<InvoiceTitleListItemBean>> response) {
                ResponseBean<InvoiceTitleListItemBean> result = response.body();
                InvoiceTitleListItemBean defaultTitle = result.info;
                // A missing default (null info) is reported through onDefaultFailed, the same as a
                // refusal.
                if (result.status.equals("true") && defaultTitle != null) {

                    view.showDefaultTitle(defaultTitle);

                } else {

                    view.onDefaultFailed(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<InvoiceTitleListItemBean>> response, String errorMsg) {
                view.onDefaultFailed(errorMsg);
            }
        });
    }

    @Override
    public void searchTitles(Context context, final String invoiceTitle) {
        // Sends the typed text as invoiceTitle and returns the server's matching list.
        NetworkClient.get(context, ApiEndpoints.invoiceTitleSearchUrl, new JsonCallback<ResponseBean<ArrayList<InvoiceTitleListItemBean>>>() {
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
                map.put("invoiceTitle", invoiceTitle);

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<InvoiceTitleListItemBean>>> response) {
                ResponseBean<ArrayList<InvoiceTitleListItemBean>> result = response.body();
                ArrayList<InvoiceTitleListItemBean> titles = result.info;
                // A null list fails, but an empty list passes and reaches showTitles.
                if (result.status.equals("true") && titles != null) {

                    view.showTitles(titles);

                } else {

                    view.onSearchFailed(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<InvoiceTitleListItemBean>>> response, String errorMsg) {
                view.onSearchFailed(errorMsg);
            }
        });
    }
}
