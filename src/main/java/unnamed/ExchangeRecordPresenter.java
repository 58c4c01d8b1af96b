/*
 * Loads exchange records from the credit order list endpoint in pages of 10 and passes each reply
 * to the view. loadRecords(Context) and reloadFirstPage restart at page 1, and loadNextPage
 * increments pageNum first. All three go through the two-argument loadRecords, which stores the
 * context for later page calls. On any failure pageNum steps back by one if it is above 1, so the
 * next loadNextPage retries the failed page.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.ExchangeRecordBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class ExchangeRecordPresenter implements ExchangeRecordContract.Presenter {

    /**
     * Kept so reloadFirstPage and loadNextPage can repeat the request; null until loadRecords has run.
     */
    private Context context;
    private ExchangeRecordContract.View view;
    private int pageNum = 1;

    public ExchangeRecordPresenter(ExchangeRecordContract.View view) {
        this.view = view;
    }

    @Override
    public void loadRecords(Context context) {
        pageNum = 1;
        loadRecords(context, true);
    }

    public void loadRecords(final Context context, boolean refresh) {
        this.context = context;
        NetworkClient.get(context, ApiEndpoints.creditOrderListUrl, new JsonCallback<ResponseBean<ExchangeRecordBean>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<ExchangeRecordBean>> response) {
                ResponseBean<ExchangeRecordBean> baseResponse = response.body();
                ExchangeRecordBean recordBean = baseResponse.info;
                if (!baseResponse.status.equals("true") || recordBean == null) {
                    // Rolls back whatever pageNum now holds, never below 1: a failed page 3 leaves
                    // 2, and a failed first page stays at 1.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(baseResponse.msg);
                } else {
                    view.showRecords(recordBean);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ExchangeRecordBean>> response, String msg) {
                if (pageNum > 1) pageNum--;
                view.showError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the current pageNum with a fixed page size of 10.
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));
                return params;
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        // Delegates to loadRecords(Context), so the reset to page 1 happens there.
        loadRecords(context);
    }

    @Override
    public void loadNextPage() {
        pageNum++;
        loadRecords(context, false);
    }
}
