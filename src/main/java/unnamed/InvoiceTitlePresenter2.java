package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceTitleListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票抬头
 */
public class InvoiceTitlePresenter2 implements InvoiceTitleContract2.Presenter {

    /**
     * Presenter for the invoice-title list. It pages through titles and can delete a title or
     * change its default flag. Every result is reported back through the view as a callback or a
     * message string.
     */
    private InvoiceTitleContract2.View2 view;
    /**
     * Page index sent as "pageNum". It starts at 1, is reset to 1 by loadTitles and reloadFirstPage, and
     * only loadNextPage moves it forward.
     */
    private int pageNum = 1;
    private int pageSize;
    /**
     * Kept from the last loadTitles call so that reloadFirstPage and loadNextPage can reuse it. Call
     * loadTitles first, or pageSize is still sent as 0.
     */
    private Context context;

    public InvoiceTitlePresenter2(InvoiceTitleContract2.View2 view) {
        this.view = view;
    }

    @Override
    public void loadTitles(Context context, int pageSize) {
        // Records the caller's context and page size for later paging calls, then starts again
        // from page 1.
        this.context = context;
        this.pageSize = pageSize;
        this.pageNum = 1;
        loadInvoiceTitles();
    }

    /**
     * 加载发票抬头
     */
    private void loadInvoiceTitles() {
        String url = ApiEndpoints.invoiceTitleListUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<InvoiceTitleListBean>>() {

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
                // Reads the pageNum field when the params are built, not a value captured when the
                // load began.
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(pageSize));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<InvoiceTitleListBean>> response) {
                ResponseBean<InvoiceTitleListBean> responseBean = response.body();
                InvoiceTitleListBean invoiceTitleListBean = responseBean.info;

                // Status arrives as a string, and only exactly "true" with a non-null info counts
                // as success. Anything else hands the server msg to showMessage.
                if (responseBean.status.equals("true") && invoiceTitleListBean != null) {
                    view.showTitles(invoiceTitleListBean);
                } else {
                    if (pageNum > 1) pageNum--;
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<InvoiceTitleListBean>> response, String error) {
                if (pageNum > 1) pageNum--;
                // Transport errors go to showError, while server-side refusals go to
                // showMessage.
                view.showError(error);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        this.pageNum = 1;
        loadInvoiceTitles();
    }

    @Override
    public void loadNextPage() {
        // Requests the next page with the stored context and pageSize. Nothing here caps pageNum.
        this.pageNum++;
        loadInvoiceTitles();
    }

    /**
     * 删除指定的发票抬头
     *
     * @param titleId 待删除的抬头ID
     */
    @Override
    public void deleteTitle(Context context, final String titleId) {
        String url = ApiEndpoints.invoiceTitleDeleteUrl;
        NetworkClient.execute(context, url, new JsonCallback<ResponseBean<Object>>() {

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
                // The title to delete is sent as "id".
                params.put("id", titleId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                // On success the only signal is onTitleDeleted. Refusals and transport errors both
                // pass their text to showDeleteError.
                if (responseBean.status.equals("true")) {
                    view.onTitleDeleted();
                } else {
                    view.showDeleteError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.showDeleteError(error);
            }
        });
    }

    @Override
    public void setDefaultTitle(Context context, final String id, final int defaultType) {
        String url = ApiEndpoints.invoiceTitleSetDefUrl;
        NetworkClient.execute(context, url, new JsonCallback<ResponseBean<Object>>() {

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
                params.put("id", id);
                // defaultType is sent as a decimal string, so 1 becomes "1".
                params.put("def", String.valueOf(defaultType));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                // On success the view gets onDefaultTitleSet. Server refusals and transport errors both
                // go to showSetDefaultError.
                if (responseBean.status.equals("true")) {
                    view.onDefaultTitleSet();
                } else {
                    view.showSetDefaultError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.showSetDefaultError(msg);
            }
        });
    }
}
