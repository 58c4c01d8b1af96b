/*
 * Issues an invoice for a buyer without company details. issueInvoice builds the query in a
 * JsonCallback and sends it through NetworkClient.execute to the same platformOrderIssueInvoiceUrl
 * as InvoiceCompanyPresenter. A status of "true" maps to showIssueSuccess; anything else,
 * including a request error, maps to showIssueError.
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

public class InvoiceOtherPresenter implements InvoiceOtherContract.Presenter {
    private InvoiceOtherContract.View2 view;

    public InvoiceOtherPresenter(InvoiceOtherContract.View2 view) {
        this.view = view;
    }

    @Override
    public void issueInvoice( final Context context, final int buyerType,  final String orderNum,
                              final int categoryType,final int project,  final String invoiceTitle,
                              final String email, final String optional) {

        NetworkClient.execute(context,
                ApiEndpoints.platformOrderIssueInvoiceUrl,
            new JsonCallback<ResponseBean<Object>>(){
                // Cache key and headers fall back to the JsonCallback defaults.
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
                    Map<String, String> params = new HashMap<>();
                    // 请求参数
                    params.put("buyerType", String.valueOf(buyerType));
                    params.put("orderNum", orderNum);
                    params.put("categoryType", String.valueOf(categoryType));
                    // The project argument is sent under the key projectType, the same key the
                    // company presenter uses.
                    params.put("projectType", String.valueOf(project));
                    params.put("invoiceTitle", invoiceTitle);
                    // email is put in without a check. The optional value is sent as phone only
                    // when non-empty, so an optional of "" leaves the phone key out.
                    params.put("email", email);
                    if (!TextUtils.isEmpty(optional)) {
                        params.put("phone", optional);
                    }
                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<Object>> response) {
                    ResponseBean<Object> responseBean = response.body();
                    // No payload is read: success depends on the status string alone.
                    if (responseBean.status.equals("true")) {
                        view.showIssueSuccess();
                    } else {
                        view.showIssueError(responseBean.msg);

                    }
                }

                @Override
                public void handleError(Response<ResponseBean<Object>> response, String msg) {
                    // Request errors share showIssueError with refused replies and carry the msg
                    // passed to handleError.
                    view.showIssueError(msg);

                }
            });



    }
}
