/*
 * Loads a paged coupon list for a CouponContract3 view. The public loadCoupons stores the query in
 * fields and resets to page 1. The private loadCoupons then sends one GET request whose parameters
 * read those fields. Its callback passes the outcome to showCoupons, showMessage or showError.
 * reloadFirstPage and loadNextPage only change pageNum and resend, and a failed page rolls pageNum
 * back.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class CouponPresenter implements CouponContract3.Presenter{

    private CouponContract3.View2 view;
    /**
     * Sent as the status parameter and taken from the type argument of loadCoupons.
     */
    private int status;
    private int pageNum = 1;
    /**
     * A value of -1 leaves couponType out of the request, and any other value is sent as its
     * decimal text.
     */
    private int couponType;
    private boolean transferOnly;
    /**
     * Null until the public loadCoupons runs, so that call must come before reloadFirstPage or
     * loadNextPage.
     */
    private Context context;

    public CouponPresenter(CouponContract3.View2 view) {
        this.view = view;
    }

    @Override
    public void loadCoupons(Context context, int type, int couponType, boolean transferOnly) {
        // Stores the query for later paging and restarts at page 1. reloadFirstPage and loadNextPage reuse
        // these values.
        this.context = context;
        this.status = type;
        this.couponType = couponType;
        this.transferOnly = transferOnly;
        this.pageNum = 1;
        loadCoupons();
    }

    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        String url = ApiEndpoints.usableCouponPageUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<CouponItemBean>>() {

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
                params.put("pageSize", String.valueOf(10));
                params.put("pageNum", String.valueOf(pageNum));
                params.put("status", String.valueOf(status));
                if (couponType != -1) {
                    params.put("couponType", String.valueOf(couponType));
                }
                if (transferOnly) {
                    // 可转赠的优惠券
                    params.put("filterFor", "couponTransfer");
                }

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponItemBean>> response) {
                ResponseBean<CouponItemBean> responseBean = response.body();
                CouponItemBean couponItemBean = responseBean.info;

                if (responseBean.status.equals("true") && couponItemBean != null) {
                    view.showCoupons(couponItemBean);
                } else {
                    // Undoes the increment from loadNextPage so the same page is asked for again.
                    // For example, if page 3 fails, pageNum returns to 2 and the next loadNextPage
                    // requests 3 again. Page 1 never drops below 1.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CouponItemBean>> response, String error) {
                if (pageNum > 1) pageNum--;
                // Transport errors go to showError, but refusals and a null info go to
                // showMessage.
                view.showError(error);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        this.pageNum = 1;
        loadCoupons();
    }

    @Override
    public void loadNextPage() {
        // Increments before sending, and both failure handlers subtract one again.
        this.pageNum++;
        loadCoupons();
    }
}
