/*
 * Loads a paged send history list whose filter is chosen once for each loadSendHistory call.
 * loadSendHistory maps the int type to a status string, stores the context and resets to page 1.
 * reloadFirstPage and loadNextPage repeat the request with those stored values and the current
 * pageNum. Refused or failed requests step pageNum back by one, but never below 1.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.benefit.SendHistoryListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class SendHistoryPresenter implements SendHistoryContract.Presenter {

    private SendHistoryContract.View2 view;
    private Context context;
    /**
     * Holds the request filter string, not the response status. Inside the callbacks, bean.status
     * is the server's field, while the plain status is this filter.
     */
    private String status;
    private int pageNum = 1;

    public SendHistoryPresenter(SendHistoryContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadSendHistory(Context context, int type) {
        this.context = context;

        // Type 0 maps to "10", and every other value, negatives included, maps to "20". Example:
        // loadSendHistory(ctx, 1) sends status=20.
        if (type == 0) {
            status = "10";
        } else {
            status = "20";
        }

        pageNum = 1;
        fetchSendHistory();
    }

    private void fetchSendHistory() {
        String url =  ApiEndpoints.couponTransferPageUrl;
        NetworkClient.<ResponseBean<SendHistoryListBean>>get(context, url,
                new JsonCallback<ResponseBean<SendHistoryListBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Sent as a string; set by loadSendHistory, which must run before
                        // reloadFirstPage or loadNextPage.
                        params.put("status", status);
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<SendHistoryListBean>> response) {
                        ResponseBean<SendHistoryListBean> bean = response.body();
                        SendHistoryListBean sendHistoryListBean = bean.info;

                        if (bean.status.equals("true") && sendHistoryListBean != null) {
                            view.showSendHistory(sendHistoryListBean);
                        } else {
                            // A refused status or missing info goes to showMessage. A failed request
                            // goes to showError.
                            if (pageNum > 1) pageNum--;
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<SendHistoryListBean>> response, String msg) {
                        // Example: a request for page 3 fails and pageNum drops to 2, so the next
                        // loadNextPage asks for 3 again. At page 1 the value stays 1.
                        if (pageNum > 1) pageNum--;
                        view.showError(msg);
                    }
                });
    }

    // Reloads from the first page
    @Override
    public void reloadFirstPage() {
        // Keeps the stored status and context. Only the page resets.
        pageNum = 1;
        fetchSendHistory();
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // The page advances before the request and is rolled back on failure.
        pageNum++;
        fetchSendHistory();
    }

}
