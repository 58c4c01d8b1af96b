/*
 * Loads the credit detail list from the server one page of 10 at a time and passes each reply to
 * the view. loadCreditDetails is the only request path. reloadFirstPage resets pageNum to 1 and
 * loadNextPage advances it before calling loadCreditDetails, and both reuse the context stored by
 * the last load. A failed next-page load steps pageNum back, so a retry asks for the same page
 * again.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.CreditDetailBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages through the credit detail list 10 items at a time; reloadFirstPage reloads page 1 and loadNextPage
 * loads the next page.
 */
public class CreditDetailPresenter implements CreditDetailContract.Presenter {

    /**
     * Kept from the last load so reloadFirstPage and loadNextPage can repeat the request; it is null until
     * loadCreditDetails has run once.
     */
    private Context context;
    private int pageNum = 1;
    private CreditDetailContract.View2 view;

    public CreditDetailPresenter(CreditDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadCreditDetails(final Context context, boolean refresh) {

        if (refresh) {
            pageNum = 1;
        }

        this.context = context;
        final int requestedPage = pageNum;
        // Only a non-refresh load past page 1 is rolled back on failure; requestedPage records
        // which page this request owns.
        final boolean nextPage = !refresh && requestedPage > 1;
        NetworkClient.get(context, ApiEndpoints.creditDetailsUrl, new JsonCallback<ResponseBean<CreditDetailBean>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<CreditDetailBean>> response) {
                ResponseBean<CreditDetailBean> baseResponse = response.body();
                CreditDetailBean creditDetail = baseResponse.info;
                if (!baseResponse.status.equals("true") || creditDetail == null) {
                    // Steps back only if no later reload or next-page call has moved pageNum since
                    // this request began. For example, if page 3 fails while pageNum is still 3,
                    // pageNum becomes 2; after a reload to 1 it stays 1.
                    if (nextPage && pageNum == requestedPage) {
                        pageNum--;
                    }
                    view.showMessage(baseResponse.msg);
                } else {
                    view.showCreditDetails(creditDetail);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CreditDetailBean>> response, String msg) {
                if (nextPage && pageNum == requestedPage) {
                    pageNum--;
                }
                view.showError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Reads the pageNum field when the parameters are built, not requestedPage.
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));
                return params;
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        loadCreditDetails(context, true);
    }

    @Override
    public void loadNextPage() {
        pageNum++;
        loadCreditDetails(context, false);
    }
}
