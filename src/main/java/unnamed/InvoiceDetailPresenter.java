/*
 * Fetches one invoice record by id and passes the result to an InvoiceListContract.View2. The
 * single loadInvoice request builds its parameters from the captured id. It then reports through
 * one of three view callbacks: the record on success, the server message when the server refuses,
 * and the error text when the transport fails.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class InvoiceDetailPresenter implements InvoiceListContract.Presenter {
    /**
     * Set only in the constructor and read only from the request callbacks.
     */
    private InvoiceListContract.View2 view;

    public InvoiceDetailPresenter(InvoiceListContract.View2 view) {
        this.view = view;
    }

    /**
     * Each call starts its own request, so calling it twice with different ids can make
     * showInvoice fire twice, in whatever order the replies arrive.
     */
    @Override
    public void loadInvoice(Context context, final String id) {
        NetworkClient.get(context, ApiEndpoints.invoiceDetailUrl, new JsonCallback<ResponseBean<InvoiceListItemBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            // The id is sent under the key "id" as is, with no blank check, unlike the optional
            // fields in InvoiceSubmitPresenter.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<InvoiceListItemBean>> responseBeanResponse) {
                ResponseBean<InvoiceListItemBean> responseBean = responseBeanResponse.body();
                InvoiceListItemBean invoiceListItemBean = responseBean.info;
                // A non-"true" status or a null info sends the server message to showMessage.
                if (responseBean.status.equals("true") && invoiceListItemBean != null) {
                    view.showInvoice(invoiceListItemBean);
                } else {
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<InvoiceListItemBean>> response, String e) {
                // Transport errors go to showError rather than showMessage, so the two kinds of
                // failure reach different callbacks.
                view.showError(e);
            }
        });
    }
}
