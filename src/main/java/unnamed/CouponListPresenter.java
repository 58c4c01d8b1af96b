/*
 * Pages through the coupons of one package, ten per request. When customerPackage is true it uses
 * the customer-package endpoint and the customerPackageId key; otherwise it uses the
 * member-package endpoint and the packageId key. pageNum is the shared cursor.
 * loadCoupons(Context) and reloadFirstPage set it to 1, loadNextPage raises it before requesting,
 * and any failed load lowers it again so that the same page is asked for next time.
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

/**
 * 优惠券列表
 */
public class CouponListPresenter implements CouponContract2.Presenter {

    private CouponContract2.View2 view;
    private boolean customerPackage;
    private String packageId;
    /**
     * Starts at 1 and never goes below it, because handleError only decrements when the value is
     * above 1.
     */
    private int pageNum = 1;
    /**
     * Set only by loadCoupons(Context). reloadFirstPage and loadNextPage reuse it, so loadCoupons(Context)
     * must be called first.
     */
    Context context;

    public CouponListPresenter(CouponContract2.View2 view, String packageId, boolean customerPackage) {
        this.view = view;
        this.packageId = packageId;
        this.customerPackage = customerPackage;
    }

    @Override
    public void loadCoupons(Context context) {
        this.context = context;
        pageNum = 1;
        loadCoupons();
    }

    private void loadCoupons() {
        NetworkClient.get(context, customerPackage ? ApiEndpoints.customerPackageCouponUrl : ApiEndpoints.memberPackageCouponUrl, new JsonCallback<ResponseBean<CouponItemBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put(customerPackage ? "customerPackageId" : "packageId", packageId);
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponItemBean>> response) {
                ResponseBean<CouponItemBean> bean = response.body();
                CouponItemBean couponItem = bean.info;
                String status = bean.status;
                if (status.equals("true") && couponItem != null) {
                    view.showCoupons(couponItem);
                } else {
                    // Server refusals and a null info are routed through handleError, so the page
                    // rollback covers them as well as transport failures.
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CouponItemBean>> response, String error) {
                // Example: on page 2, loadNextPage asks for page 3. If that fails, pageNum returns
                // to 2 and the next loadNextPage asks for 3 again. A failure on page 1 leaves it
                // at 1.
                if (pageNum > 1) pageNum--;
                view.showError(error);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        loadCoupons();
    }

    @Override
    public void loadNextPage() {
        // Moves on to the next page. reloadFirstPage and loadCoupons(Context) go back to page 1.
        pageNum++;
        loadCoupons();
    }
}
