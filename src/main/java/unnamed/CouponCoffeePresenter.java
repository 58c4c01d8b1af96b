/*
 * Loads coffee coupons ten at a time through loadCoffeeCoupons, which the view and both paging
 * callbacks call. Each call stores the context and status it was given, and the callback sends the
 * current pageNum with that status. On any failure pageNum steps back by one, never below 1.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.mine.CouponCoffeeListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps pageNum, status and context so the paging callbacks can repeat the last query.
 */
public class CouponCoffeePresenter implements CouponCoffeeContract.Presenter {

    private CouponCoffeeContract.View2 view;
    private int pageNum = 1;
    private String status;
    private Context context;

    public CouponCoffeePresenter(CouponCoffeeContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadCoffeeCoupons(Context context, boolean isRefresh, String status) {
        // Without isRefresh the current pageNum is kept. Callers therefore page forward by
        // incrementing first, as loadNextPage does.
        if (isRefresh) {
            this.pageNum = 1;
        }
        this.context = context;
        this.status = status;
        final String url = ApiEndpoints.coffeeCouponPageUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<CouponCoffeeListBean>>() {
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
                // TextUtils.isEmpty treats null and "" alike, so either value sends no status
                // parameter at all rather than an empty one.
                if (!TextUtils.isEmpty(status)){
                    params.put("status", status);
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponCoffeeListBean>> response) {
                ResponseBean<CouponCoffeeListBean> responseBean = response.body();
                CouponCoffeeListBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.showCoupons(bean);
                } else {
                    // If page 4 was requested by loadNextPage and rejected, pageNum returns to 3,
                    // so the next loadNextPage asks for page 4 again.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(responseBean.msg);
                }
            }
            @Override
            public void handleError(Response<ResponseBean<CouponCoffeeListBean>> response, String s) {
                if (pageNum > 1) pageNum--;
                // Transport failures go to showError; server-declared failures go to
                // showMessage.
                view.showError(s);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        this.pageNum = 1;
        // Passing true resets pageNum again inside loadCoffeeCoupons, and the stored status is
        // reused, so a refresh keeps the current filter.
        loadCoffeeCoupons(this.context, true, this.status);
    }

    @Override
    public void loadNextPage() {
        // Relies on the context and status left by an earlier loadCoffeeCoupons call; both are
        // passed back unchanged.
        this.pageNum += 1;
        loadCoffeeCoupons(this.context, false, this.status);
    }
}
