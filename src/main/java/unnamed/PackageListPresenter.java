/*
 * Presenter for a package list screen: it fetches every package of one type in a single request
 * and the pay-success details of an order, passing each result or error to its view. The two
 * requests are independent and store nothing on the presenter, so each call goes to the network
 * again.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageListBean;
import com.briteren.curatoshare.bean.member.PaySuccessBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageListPresenter implements PackageListContract.Presenter {
    /**
     * Set at construction; every callback below reports to it.
     */
    private PackageListContract.View2 view;

    protected List<PackageBean> packages = new ArrayList<>();

    public PackageListPresenter(PackageListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadPackageList(final Context context, final int type) {
        NetworkClient.get(context, ApiEndpoints.memberPackageListUrl, new JsonCallback<ResponseBean<PackageListBean>>() {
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
                params.put("pageNum", "1");
                // Page 1 with a page size of 10000 fetches the list in one request instead of
                // paging.
                params.put("pageSize", "10000");
                // type is sent as a decimal string, e.g. 2 becomes "2".
                params.put("type", String.valueOf(type));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageListBean>> response) {
                ResponseBean<PackageListBean> bean = response.body();
                PackageListBean data = bean.info;
                // A missing or empty result goes to showPackageListError with the server message. Transport
                // failures go to handleError instead.
                if (bean.status.equals("true") && null != data && null != data.result && data.result.size() > 0) {
                    view.showPackageList(data);
                } else {
                    view.showPackageListError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageListBean>> response, String msg) {
                // Transport failures call onPackageListRequestFailed, and msg is not passed to the
                // view.
                view.onPackageListRequestFailed();
            }
        });
    }

    /**
     * 支付成功信息
     */
    @Override
    public void loadPaySuccess(Context context, final int orderId) {
        NetworkClient.get(context, ApiEndpoints.paySuccessInfoUrl, new JsonCallback<ResponseBean<PaySuccessBean>>() {

            @Override
            public Map<String, String> getParams() {
                // Anonymous HashMap subclass filled in its initializer; orderId is sent as a
                // decimal string.
                return new HashMap<String, String>() {{
                    put("memberOrderId", String.valueOf(orderId));
                }};
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PaySuccessBean>> response) {
                ResponseBean<PaySuccessBean> bean = response.body();
                PaySuccessBean data = bean.info;
                // The status must be the exact string "true"; any other value, or null info,
                // counts as a failure.
                if (bean.status.equals("true") && null != data) {
                    view.showPaySuccess(data);
                } else {
                    // Reuses handleError, so server and transport failures both reach
                    // showPaySuccessError.
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PaySuccessBean>> response, String msg) {
                view.showPaySuccessError(msg);
            }
        });
    }
}
