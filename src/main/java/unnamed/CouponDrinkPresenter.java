/*
 * Loads member drink coupons ten per page. loadDrinkCoupons stores the context and status and
 * resets to page one, while reloadFirstPage and loadNextPage change pageNum and call the same
 * getCoupons. Failed requests step pageNum back by one, never below 1, so a repeated loadNextPage
 * asks for the page that failed.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.CouponDrinkListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged drink coupon list. status and context are kept so reloadFirstPage and loadNextPage refetch with the
 * same filter.
 */
public class CouponDrinkPresenter implements CouponDrinkContract.Presenter {

    private CouponDrinkContract.View2 view;
    private int pageNum = 1;
    /**
     * Always sent with the request. As an int field it holds 0 until loadDrinkCoupons sets it.
     */
    private int status;
    private Context context;

    public CouponDrinkPresenter(CouponDrinkContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadDrinkCoupons(Context context, int status) {
        this.context = context;
        this.status = status;
        this.pageNum = 1;
        getCoupons();
    }

    private void getCoupons() {
        final String url = ApiEndpoints.memberDrinkListUrl;
        NetworkClient.get(this.context,url,new JsonCallback<ResponseBean<CouponDrinkListBean>>(){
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
                // The int is sent as text, so status 2 goes out as "2".
                params.put("status",String.valueOf(status));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponDrinkListBean>> response) {
                ResponseBean<CouponDrinkListBean> responseBean = response.body();
                CouponDrinkListBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.showDrinkCoupons(bean);
                }else{
                    // A rejected page 2 returns pageNum to 1, and a rejected page 1 leaves it at
                    // 1.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CouponDrinkListBean>> response, String s) {
                if (pageNum > 1) pageNum--;
                // Transport failures go to showError; server failures and missing info go
                // to showMessage.
                view.showError(s);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        // Keeps the stored status and context, so only the page changes.
        this.pageNum = 1;
        getCoupons();
    }

    @Override
    public void loadNextPage() {
        this.pageNum += 1;
        // Advances before fetching; a failed fetch undoes this step.
        getCoupons();
    }
}
