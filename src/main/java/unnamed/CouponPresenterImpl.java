/*
 * Fetches the coupons that apply to a pending order and passes them to the view. loadCoupons
 * builds a parameter map inside an anonymous JsonCallback, and NetworkClient.execute sends it to
 * the usable-policy endpoint. The callback then answers on the held view with either both coupon
 * lists or an error text. The paging callbacks do nothing, so this presenter sends only the one
 * request.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券
 */
public class CouponPresenterImpl implements CouponContract.CouponPresenter {

    /**
     * Receives every result from this presenter. It is assigned only in the constructor.
     */
    private CouponContract.CouponView view;

    public CouponPresenterImpl(CouponContract.CouponView view) {
        this.view = view;
    }

    @Override
    public void loadCoupons(Context context, final String fieldId, final int orderScene, final String
            budgetAmount, double hours, double couponBegin, final ArrayList<String> dates,
                            String useDate, String useStartDate, String useEndDate) {
        // Each call starts its own request, and nothing here cancels an earlier one, so
        // overlapping calls each report to the view.
        NetworkClient.execute(context, ApiEndpoints.usablePreferentialPolicyUrl, new JsonCallback<ResponseBean<CouponItemBean>>() {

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
                // budgetAmount must parse as a number, because Double.valueOf throws on null or
                // non-numeric text. Amount, hours and unit price are each left out when negative,
                // so -1 omits a value while 0 is still sent; for example, hours 0 becomes "0.0".
                Map<String, String> map = new HashMap<>();
                map.put("fieldId", fieldId);
                //租用方式
                map.put("rentType", String.valueOf(orderScene));
                //订单总额(当预算金额小于零时,请忽略此参数)
                if (Double.valueOf(budgetAmount) >= 0) map.put("orderAmount", budgetAmount);

                //使用时长(小时制)(当时长小于零时,请忽略此参数)
                if (hours >= 0) map.put("scheduledTime", String.valueOf(hours));

                //单价(当单价小于零时,请忽略此参数)
                if (couponBegin >= 0) map.put("unitPrice", String.valueOf(couponBegin));

                // Scene 20 sends its dates as indexed keys: ["d1","d2"] gives bookDates[0] and
                // bookDates[1], and a null or empty list sends no date at all. Any other scene
                // sends one date with start and end times instead.
                if (orderScene == 20) {
                    if (null != dates && dates.size() > 0) {
                        for (int index = 0; index < dates.size(); index++) {
                            String bookDate = dates.get(index);
                            map.put("bookDates[" + index + "]", bookDate);
                        }
                    }
                } else {
                    // These three values are put even when they are null.
                    map.put("startTime", useStartDate);
                    map.put("endTime", useEndDate);
                    map.put("bookDate", useDate);
                }
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponItemBean>> response) {
                ResponseBean<CouponItemBean> rb = response.body();
                CouponItemBean bean = rb.info;
                // Both lists go to the view without a null check, the usable list first and then
                // the unusable one.
                if(rb.status.equals("true") && bean!=null){
                    view.showUsableCoupons(bean.usablePreferentialPolicy);
                    view.showUnusableCoupons(bean.unUsablePreferentialPolicy);
                }else{
                    view.showError(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CouponItemBean>> response, String message) {
                // A transport failure reports through the same showError as a server rejection.
                view.showError(message);
            }
        });
    }

    /**
     * The paging callbacks are left empty here, so refresh and load-more trigger no
     * request.
     */
    @Override
    public void loadNextPage() {}

    @Override
    public void reloadFirstPage() {}

}
