/*
 * Fetches invoices page by page with a GET whose callback sends the current pageNum. loadInvoices,
 * reloadFirstPage and loadNextPage each set pageNum and then share loadData. Both failure paths
 * step pageNum back, so a failed page can be requested again.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged invoice list with 10 items per page. The stored context lets the paging callbacks refetch.
 */
public class InvoiceListPresenter implements InvoiceListContract2.Presenter {

    private InvoiceListContract2.View2 view;
    /**
     * One-based. It stays at 1 or above, because the rollbacks decrement only when it exceeds 1.
     */
    private int pageNum = 1;
    private Context context;

    public InvoiceListPresenter(InvoiceListContract2.View2 view) {
        this.view = view;
    }

    /**
     * Must run before reloadFirstPage or loadNextPage, because they reuse the context stored here.
     */
    @Override
    public void loadInvoices(Context context) {
        this.context = context;
        this.pageNum = 1;
        loadData();
    }

    /**
     * Builds the request from this.context and the current pageNum; for example, pageNum 2 yields
     * pageNum "2" and pageSize "10".
     */
    private void loadData() {
        final String url = ApiEndpoints.invoiceListUrl;
        NetworkClient.get(this.context, url, new JsonCallback<ResponseBean<InvoiceListBean>>() {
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
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<InvoiceListBean>> response) {
                ResponseBean<InvoiceListBean> responseBean = response.body();
                InvoiceListBean userInfoBean = responseBean.info;
                // A server failure or missing info goes to showMessage; a transport failure goes to
                // showError.
                if (responseBean.status.equals("true") && userInfoBean != null) {
                    view.showInvoices(userInfoBean);
                } else {
                    // After loadNextPage requests page 3 and it is rejected, pageNum returns to 2,
                    // so the next loadNextPage asks for page 3 again.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<InvoiceListBean>> response, String s) {
                if (pageNum > 1) pageNum--;
                view.showError(s);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        // Resets without storing a new context, so the one kept by loadInvoices is reused.
        this.pageNum = 1;
        loadData();
    }

    @Override
    public void loadNextPage() {
        this.pageNum += 1;
        loadData();
    }
}
