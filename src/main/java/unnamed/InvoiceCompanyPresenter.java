/*
 * Calls the invoice endpoints for a company buyer on behalf of an InvoiceCompanyContract.View2.
 * Each of the four operations creates a JsonCallback, lets getParams assemble the query and passes
 * it to NetworkClient: issueInvoice goes through execute, and the three loaders go through get.
 * Replies are read the same way in each: status "true" (plus a non-null info, for the loaders)
 * selects the success view method. Both a refused reply and a request error feed the matching
 * error method, so the view needs one error path per operation.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class InvoiceCompanyPresenter implements InvoiceCompanyContract.Presenter {
    private InvoiceCompanyContract.View2 view;

    public InvoiceCompanyPresenter(InvoiceCompanyContract.View2 view) {
        this.view = view;
    }

    /**
     * Sends the same invoice request to platformOrderIssueInvoiceUrl as InvoiceOtherPresenter, but
     * adds the tax number and the registration and bank fields.
     */
    @Override
    public void issueInvoice( final Context context, final int buyerType,  final String orderNum,
                              final int categoryType, final int projectType,  final String invoiceTitle,
                              final String tin,  final String regAddress,  final String regPhone,
                              final String bank,  final String bankAccount, final String email,
                              final String phone, final int isDefault) {

        NetworkClient.execute(context,
                ApiEndpoints.platformOrderIssueInvoiceUrl,
            new JsonCallback<ResponseBean<Object>>(){
                // In every callback of this file, the cache-key and header overrides return the
                // JsonCallback defaults unchanged.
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
                    // 请求参数
                    params.put("buyerType", String.valueOf(buyerType));
                    // Numeric codes travel as decimal strings, so buyerType 2 becomes "2".
                    // orderNum, invoiceTitle, tin and email are always put into the map, even when
                    // empty, and only the fields checked below can be left out.
                    params.put("orderNum", orderNum);
                    params.put("categoryType", String.valueOf(categoryType));
                    params.put("projectType", String.valueOf(projectType));
                    params.put("invoiceTitle", invoiceTitle);
                    params.put("tin", tin);
                    // Registered address, registered phone, bank, bank account and phone are each
                    // sent only when TextUtils.isEmpty reports them neither null nor empty, so a
                    // blank field leaves its key out entirely.
                    if (!TextUtils.isEmpty(regAddress)) {
                        params.put("regAddress", regAddress);
                    }
                    if (!TextUtils.isEmpty(regPhone)) {
                        params.put("regPhone", regPhone);
                    }
                    if (!TextUtils.isEmpty(bank)) {
                        params.put("bank", bank);
                    }
                    if (!TextUtils.isEmpty(bankAccount)) {
                        params.put("bankAccount", bankAccount);
                    }
                    params.put("email", email);
                    if (!TextUtils.isEmpty(phone)) {
                        params.put("phone", phone);
                    }
                    // isDefault is sent only as "1". Any other value, 0 included, omits the key,
                    // so this request never carries an explicit non-default flag.
                    if (isDefault == 1) {
                        params.put("isDefault", String.valueOf(isDefault));
                    }
                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<Object>> response) {
                    ResponseBean<Object> responseBean = response.body();
                    // No payload is read here: status "true" alone counts as a successful issue.
                    if(responseBean.status.equals("true")){

                        view.showIssueSuccess();
                    } else {
                        view.showIssueError(responseBean.msg);

                    }
                }

                @Override
                public void handleError(Response<ResponseBean<Object>> response, String msg) {
                    // A request error and a refused reply both end in showIssueError, so the view
                    // handles a failed issue the same way whatever its cause.
                    view.showIssueError(msg);


                }
            });






    }

    @Override
    public void loadDefaultInvoiceTitle( final Context context) {
        NetworkClient.get(context, ApiEndpoints.defaultInvoiceTitleUrl,
            new JsonCallback<ResponseBean<InvoiceTitleListItemBean>>(){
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
                    // The default title takes no query parameters, so an empty map is returned.
                    Map<String, String> params = new HashMap<>();
                    // 请求参数
                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<InvoiceTitleListItemBean>> response) {

                    ResponseBean<InvoiceTitleListItemBean> responseBean = response.body();
                    InvoiceTitleListItemBean invoiceTitleListItemBean = responseBean.info;
                    // A "true" status with no info still counts as a failure and reaches
                    // showDefaultTitleError with the server msg.
                    if(responseBean.status.equals("true") &&invoiceTitleListItemBean!=null){

                        view.showDefaultInvoiceTitle(invoiceTitleListItemBean);
                    } else {
                        view.showDefaultTitleError(responseBean.msg);
                    }

                }

                @Override
                public void handleError(Response<ResponseBean<InvoiceTitleListItemBean>> response, String msg) {
                    // This failure goes to its own error method, separate from showLoadError, so
                    // the view can show a failed default-title load differently from a failed list
                    // load.
                    view.showDefaultTitleError(msg);


                }
            });






    }

    @Override
    public void loadInvoiceTitleList( final Context context) {
        NetworkClient.get(context, ApiEndpoints.invoiceTitleListUrl,
            new JsonCallback<ResponseBean<InvoiceTitleListBean>>(){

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
                    // 请求参数
                    params.put("pageNum", "1");
                    // Asks for one page of up to 10000 entries, so the titles come back in a
                    // single request with no paging on the client.
                    params.put("pageSize", "10000");
                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<InvoiceTitleListBean>> response) {

                    ResponseBean<InvoiceTitleListBean> responseBean = response.body();
                    InvoiceTitleListBean invoiceCompanyListBean = responseBean.info;
                    // Only a null info is rejected here; an InvoiceTitleListBean with no titles is
                    // still passed to showInvoiceTitleList.
                    if(responseBean.status.equals("true") &&invoiceCompanyListBean!=null){

                        view.showInvoiceTitleList(invoiceCompanyListBean);
                    } else {
                        view.showLoadError(responseBean.msg);
                    }

                }

                @Override
                public void handleError(Response<ResponseBean<InvoiceTitleListBean>> response, String msg) {
                    view.showLoadError(msg);

                }
            });




    }

    @Override
    public void loadEnterpriseInvoiceInfo( final Context context,  final String platformOrderId) {
        // Fetches one InvoiceListItemBean, keyed only by platformOrderId.
        NetworkClient.get(context, ApiEndpoints.enterpriseInvoiceInfoUrl,
                new JsonCallback<ResponseBean<InvoiceListItemBean>>(){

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
                        // 请求参数
                        params.put("platformOrderId", platformOrderId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<InvoiceListItemBean>> response) {

                        ResponseBean<InvoiceListItemBean> responseBean = response.body();
                        InvoiceListItemBean invoiceCompanyListBean = responseBean.info;
                        // Follows the same rule as the other loaders: status "true" and a non-null
                        // info, otherwise showInvoiceInfoError with the server msg.
                        if(responseBean.status.equals("true") &&invoiceCompanyListBean!=null){

                            view.showEnterpriseInvoiceInfo(invoiceCompanyListBean);
                        } else {
                            view.showInvoiceInfoError(responseBean.msg);
                        }


                    }

                    @Override
                    public void handleError(Response<ResponseBean<InvoiceListItemBean>> response, String msg) {
                        view.showInvoiceInfoError(msg);

                    }
                });
    }
}
