/*
 * Fetches three independent pieces of member-package data with NetworkClient.get and hands each
 * one to its own View2 callback. Each request builds its parameters in an anonymous JsonCallback.
 * A reply counts as success only when status is exactly "true" and info is present (and, for
 * equities, non-empty); otherwise that load's own error callback fires. The view is the only
 * state, so the loads share nothing and may be called in any order.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.EquityItemBean;
import com.briteren.curatoshare.bean.member.PackageEndtimeBean;
import com.briteren.curatoshare.bean.member.PackageListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberPackagePresenter implements MemberPackageContract.Presenter {

    /**
     * Receives every result; it is set once by the constructor.
     */
    private MemberPackageContract.View2 view;

    public MemberPackagePresenter(MemberPackageContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadPackageList(final Context context) {
        // Uses the same customerPackageListUrl that PackageDetailPresenter queries, but with a
        // fixed type and fixed paging instead of a type chosen by the caller.
        NetworkClient.get(context, ApiEndpoints.customerPackageListUrl, new JsonCallback<ResponseBean<PackageListBean>>() {
            // getCacheKey and getHeaders, here and in the two loads below, only return
            // JsonCallback's defaults.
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

                // Fixed query: type "1", page 1, page size 3. No page counter is kept, so later
                // pages cannot be requested through this presenter.
                params.put("type", "1");
                params.put("pageNum", "1");
                params.put("pageSize", "3");

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageListBean>> response) {
                ResponseBean<PackageListBean> bean = response.body();
                PackageListBean packageList = bean.info;
                String status = bean.status;
                // A status other than "true" or a null info calls showPackageListError. A transport
                // error calls onRequestFailed, so the view can tell the two apart.
                if (status.equals("true") && packageList != null) {
                    view.showPackageList(packageList);
                } else {
                    view.showPackageListError();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageListBean>> response, String error) {
                // The error text is dropped. onRequestFailed carries no message, so the view
                // cannot show the transport reason.
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void loadPackageEndtime(final Context context, final String customerId) {
        // Requests the end-time info for one customer; the package list does not need to be loaded
        // first.
        NetworkClient.get(context, ApiEndpoints.packageEndTimeInfoUrl, new JsonCallback<ResponseBean<PackageEndtimeBean>>() {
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

                // customerId is passed through as given, with no empty check; loadEquityList sends
                // it the same way.
                params.put("customerId", customerId);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageEndtimeBean>> response) {
                ResponseBean<PackageEndtimeBean> bean = response.body();
                PackageEndtimeBean packageEndtimeInfo = bean.info;
                String status = bean.status;
                // A status other than "true" or a null info calls showPackageEndtimeError, not
                // showPackageListError.
                if (status.equals("true") && packageEndtimeInfo != null) {
                    view.showPackageEndtime(packageEndtimeInfo);
                } else {
                    view.showPackageEndtimeError();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageEndtimeBean>> response, String error) {
                // All three loads send transport errors to onRequestFailed.
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void loadEquityList(final Context context, final String customerId) {
        // The reply's info is a bare ArrayList of equity items, not a wrapper bean.
        NetworkClient.get(context, ApiEndpoints.equityStatUrl, new JsonCallback<ResponseBean<ArrayList<EquityItemBean>>>() {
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

                params.put("customerId", customerId);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<EquityItemBean>>> response) {
                ResponseBean<ArrayList<EquityItemBean>> bean = response.body();
                ArrayList<EquityItemBean> equityItems = bean.info;
                String status = bean.status;
                // An empty list is handled as a failure and goes to showEquityListError,
                // so showEquityList never receives an empty list.
                if (status.equals("true") && equityItems != null && equityItems.size() > 0) {
                    // The list from the reply goes to the view as received; the presenter keeps no
                    // reference to it.
                    view.showEquityList(equityItems);
                } else {
                    view.showEquityListError();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<EquityItemBean>>> response, String error) {
                // As in the other loads, the error string is discarded.
                view.onRequestFailed();
            }
        });
    }
}
