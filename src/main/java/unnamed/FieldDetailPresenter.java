/*
 * Loads each section of a field's detail screen and records that the field was browsed, with one
 * request per section. Each method builds an anonymous JsonCallback whose getParams packs the
 * captured arguments into string parameters. When the request finishes, handleSuccess checks for a
 * status of exactly "true" and, for most calls, a non-null info. It then calls the matching show
 * method on the view, and otherwise a failure method. The requests are independent, the class
 * keeps no state but the view, and nothing fixes the order in which callbacks arrive.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.detail.BearTaskBean;
import com.briteren.curatoshare.bean.detail.FieldBean;
import com.briteren.curatoshare.bean.detail.FieldInvoiceBean;
import com.briteren.curatoshare.bean.detail.FieldNotCommentBean;
import com.briteren.curatoshare.bean.detail.FieldPlansBean;
import com.briteren.curatoshare.bean.detail.FieldStarBean;
import com.briteren.curatoshare.bean.detail.SimilarFieldBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FieldDetailPresenter implements FieldContract.FieldPresenter {

    /**
     * The one view that every callback reports to. It is set once in the constructor, and each
     * request reads it only when its result comes back.
     */
    private FieldContract.FieldView view;

    /**
     * The view is stored as given, so a null view surfaces only when a callback first tries to
     * report.
     */
    public FieldDetailPresenter(FieldContract.FieldView view) {
        this.view = view;
    }

    /**
     * Requests the main detail record. Its failure reporting is split: a server-side failure
     * passes both the code and the message to showFieldDetailError, while a transport failure goes
     * to showError.
     */
    @Override
    public void loadFieldDetail(Context context, final String fieldId, final int rentType, final double latitude, final double longitude) {
        NetworkClient.get(context, ApiEndpoints.fieldDetailUrl, new JsonCallback<ResponseBean<FieldBean>>() {

            // The getCacheKey and getHeaders overrides in this file only return JsonCallback's
            // defaults, so caching and headers are whatever the base class supplies.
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                map.put("rentType", String.valueOf(rentType));
                // Coordinates are omitted only when both are exactly 0.0, which is taken to mean
                // no location. For example, (0.0, 0.0) sends only fieldId and rentType, while
                // (0.0, 121.5) sends latitude "0.0" and longitude "121.5".
                if (latitude != 0.0 || longitude != 0.0) {
                    map.put("latitude", String.valueOf(latitude));
                    map.put("longitude", String.valueOf(longitude));
                }
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldBean>> responseBeanResponse) {
                ResponseBean<FieldBean> responseBean = responseBeanResponse.body();
                FieldBean fieldBean = responseBean.info;
                // Success needs the exact string "true". Any other value, including "TRUE", or a
                // null info counts as failure.
                if (responseBean.status.equals("true") && fieldBean != null) {
                    view.showFieldDetail(fieldBean);
                } else {
                    view.showFieldDetailError(responseBean.code, responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldBean>> response, String e) {
                // Transport errors go to showError with the error text, and no server code
                // is available on this path.
                view.showError(e);
            }
        });
    }

    /**
     * Requests the star rating summary for the field. Both the server-failure and
     * transport-failure paths report through showStarError.
     */
    @Override
    public void loadFieldStar(Context context, final String fieldId) {
        NetworkClient.get(context, ApiEndpoints.fieldCommentStarUrl, new JsonCallback<ResponseBean<FieldStarBean>>() {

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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldStarBean>> responseBeanResponse) {
                ResponseBean<FieldStarBean> responseBean = responseBeanResponse.body();
                FieldStarBean fieldStarBean = responseBean.info;
                // Unlike the other loaders here, this one checks only the status and not info, so
                // showFieldStar can be called with a null FieldStarBean.
                if (responseBean.status.equals("true")) {
                    view.showFieldStar(fieldStarBean);
                } else {
                    // The server message and the transport error both reach showStarError.
                    view.showStarError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldStarBean>> response, String e) {
                view.showStarError(e);
            }
        });
    }

    /**
     * Requests a FieldNotCommentBean for the field, keyed only by fieldId.
     */
    @Override
    public void loadNotComments(Context context, final String fieldId) {
        NetworkClient.get(context, ApiEndpoints.countNotCommentByFieldIdUrl, new JsonCallback<ResponseBean<FieldNotCommentBean>>() {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldNotCommentBean>> responseBeanResponse) {
                ResponseBean<FieldNotCommentBean> responseBean = responseBeanResponse.body();
                FieldNotCommentBean fieldNotCommentBean = responseBean.info;
                if (responseBean.status.equals("true") && fieldNotCommentBean != null) {
                    view.showNotComments(fieldNotCommentBean);
                } else {
                    // Server failures and transport errors both report through showNotCommentsError.
                    view.showNotCommentsError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldNotCommentBean>> response, String e) {
                view.showNotCommentsError(e);
            }
        });
    }

    /**
     * Requests a FieldInvoiceBean for the field. Whatever the failure, the view gets only
     * onFieldInvoiceFailed, with neither the server message nor the transport error text.
     */
    @Override
    public void loadFieldInvoice(Context context, final String fieldId) {
        NetworkClient.get(context, ApiEndpoints.fieldDrawerUrl, new JsonCallback<ResponseBean<FieldInvoiceBean>>() {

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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldInvoiceBean>> responseBeanResponse) {
                ResponseBean<FieldInvoiceBean> responseBean = responseBeanResponse.body();
                FieldInvoiceBean fieldInvoiceBean = responseBean.info;
                if (responseBean.status.equals("true") && fieldInvoiceBean != null) {
                    view.showFieldInvoice(fieldInvoiceBean);
                } else {
                    view.onFieldInvoiceFailed();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldInvoiceBean>> response, String e) {
                view.onFieldInvoiceFailed();
            }
        });
    }

    /**
     * Requests the first page of evaluations for the field. The page number and page size are
     * fixed, so this call cannot page further.
     */
    @Override
    public void loadEvaluations(Context context, final String fieldId) {
        NetworkClient.get(context, ApiEndpoints.commentsListByFieldIdUrl, new JsonCallback<ResponseBean<EvaluateListBean>>() {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                // pageNum "1" and pageSize "10" (from String.valueOf(10)) ask for at most the
                // first ten evaluations. No type parameter is sent, which sets this request apart
                // from loadGoodEvaluations.
                map.put("pageNum", "1");
                map.put("pageSize", String.valueOf(10));
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<EvaluateListBean>> responseBeanResponse) {
                ResponseBean<EvaluateListBean> responseBean = responseBeanResponse.body();
                EvaluateListBean evaluateListBean = responseBean.info;
                if (responseBean.status.equals("true") && evaluateListBean != null) {
                    view.showEvaluations(evaluateListBean);
                } else {
                    view.showEvaluationsError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<EvaluateListBean>> response, String e) {
                view.showEvaluationsError(e);
            }
        });
    }

    /**
     * Uses the same endpoint as loadEvaluations but sends different parameters and reports to its
     * own pair of view callbacks, so the two lists can load side by side without overwriting each
     * other.
     */
    @Override
    public void loadGoodEvaluations(Context context, final String fieldId) {
        NetworkClient.get(context, ApiEndpoints.commentsListByFieldIdUrl, new JsonCallback<ResponseBean<EvaluateListBean>>() {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                map.put("pageNum", "1");
                // Compared with loadEvaluations, pageSize drops to "5" and an extra type of "5" is
                // sent. The server's answer is then up to five evaluations filtered by that type.
                map.put("pageSize", "5");
                map.put("type", "5");
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<EvaluateListBean>> responseBeanResponse) {
                ResponseBean<EvaluateListBean> responseBean = responseBeanResponse.body();
                EvaluateListBean evaluateListBean = responseBean.info;
                if (responseBean.status.equals("true") && evaluateListBean != null) {
                    view.showGoodEvaluations(evaluateListBean);
                } else {
                    // Server failures and transport errors both go to showGoodEvaluationsError.
                    view.showGoodEvaluationsError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<EvaluateListBean>> response, String e) {
                view.showGoodEvaluationsError(e);
            }
        });
    }

    /**
     * Requests a list of SimilarFieldBean for the field and rent type. An empty list still counts
     * as success and is passed to showSimilarFields; only a null list is treated as failure.
     */
    @Override
    public void loadSimilarFields(Context context, final String fieldId, final int rentType) {
        NetworkClient.get(context, ApiEndpoints.similarFieldListUrl, new JsonCallback<ResponseBean<ArrayList<SimilarFieldBean>>>() {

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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                // rentType is sent as its decimal string. For example, 2 becomes "2", the same
                // form loadFieldDetail uses.
                map.put("rentType", String.valueOf(rentType));
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<SimilarFieldBean>>> responseBeanResponse) {
                ResponseBean<ArrayList<SimilarFieldBean>> responseBean = responseBeanResponse.body();
                ArrayList<SimilarFieldBean> similarFieldBeanList = responseBean.info;
                if (responseBean.status.equals("true") && similarFieldBeanList != null) {
                    view.showSimilarFields(similarFieldBeanList);
                } else {
                    // Server failures go to showError, while transport errors go to
                    // showGoodEvaluationsError.
                    view.showError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<SimilarFieldBean>>> response, String e) {
                view.showGoodEvaluationsError(e);
            }
        });
    }

    /**
     * Requests a BearTaskBean for the field through NetworkClient.execute rather than get.
     */
    @Override
    public void loadBearTask(Context context, final String fieldId) {
        NetworkClient.execute(context, ApiEndpoints.proceedBrowseTaskUrl, new JsonCallback<ResponseBean<BearTaskBean>>() {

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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<BearTaskBean>> responseBeanResponse) {
                ResponseBean<BearTaskBean> responseBean = responseBeanResponse.body();
                BearTaskBean bearTaskBean = responseBean.info;
                if (responseBean.status.equals("true") && bearTaskBean != null) {
                    view.showBearTask(bearTaskBean);
                } else {
                    // On any failure the view only gets onBearTaskFailed, and no
                    // message is passed.
                    view.onBearTaskFailed();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<BearTaskBean>> response, String e) {
                view.onBearTaskFailed();
            }
        });
    }

    /**
     * Reports a browse of the field through NetworkClient.execute. The server's Boolean reply
     * decides whether onFieldBrowsed receives true. A failure never blocks the view: every path
     * ends in exactly one onFieldBrowsed call.
     */
    @Override
    public void recordFieldBrowse(Context context, final String fieldId) {
        NetworkClient.execute(context, ApiEndpoints.browseFieldUrl, new JsonCallback<ResponseBean<Boolean>>() {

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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldId", fieldId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Boolean>> responseBeanResponse) {
                ResponseBean<Boolean> responseBean = responseBeanResponse.body();
                Boolean showGuide = responseBean.info;
                // The null check must come before showGuide is unboxed. Otherwise a missing info
                // would throw NullPointerException.
                if (responseBean.status.equals("true") && showGuide != null && showGuide) {
                    // This branch runs only when showGuide is Boolean.TRUE, so it always passes
                    // true. A "true" status with info false, a null info, or any other status all
                    // fall through to false.
                    view.onFieldBrowsed(showGuide);
                } else {
                    view.onFieldBrowsed(false);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Boolean>> response, String e) {
                view.onFieldBrowsed(false);
            }
        });
    }

    /**
     * Requests plans matched to a field type, rent type and unit price. It takes no fieldId, so
     * the same inputs from different fields give the same request.
     */
    @Override
    public void loadFieldPlans(Context context, final int fieldType, final int rentType, final double unitPrice) {
        NetworkClient.get(context, ApiEndpoints.matchPackageByFieldUrl, new JsonCallback<ResponseBean<FieldPlansBean>>() {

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
                Map<String, String> map = new HashMap<String, String>();
                map.put("fieldType", String.valueOf(fieldType));
                map.put("rentType", String.valueOf(rentType));
                // String.valueOf(double) always keeps a decimal part and switches to exponent form
                // from 10^7 up. For example, 150 gives "150.0" and 10000000 gives "1.0E7", so the
                // server must accept both forms.
                map.put("unitPrice", String.valueOf(unitPrice));
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldPlansBean>> responseBeanResponse) {
                ResponseBean<FieldPlansBean> responseBean = responseBeanResponse.body();
                FieldPlansBean fieldPlansBean = responseBean.info;
                if (responseBean.status.equals("true") && fieldPlansBean != null) {
                    view.showFieldPlans(fieldPlansBean);
                } else {
                    // On failure the view only gets onFieldPlansFailed, with no message.
                    view.onFieldPlansFailed();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldPlansBean>> response, String e) {
                view.onFieldPlansFailed();
            }
        });
    }

    /**
     * Requests a global Boolean flag with no parameters and turns the result into a member-mode
     * setting on the view.
     */
    @Override
    public void loadGlobalNormal(Context context) {
        NetworkClient.get(context, ApiEndpoints.isGlobalNormalUrl, new JsonCallback<ResponseBean<Boolean>>() {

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
                // Returns a new empty map on each call, so the request carries no parameters.
                return new HashMap<String, String>();
            }

            // Only the status is read, and info is ignored. A status of "true" therefore yields
            // setMemberMode(false) whatever the Boolean in info says, and any other status yields
            // true.
            @Override
            public void handleSuccess(Response<ResponseBean<Boolean>> responseBeanResponse) {
                ResponseBean<Boolean> responseBean = responseBeanResponse.body();
                // A "false" status and a failed request both report true
                view.setMemberMode(responseBean.status.equals("false"));
            }

            @Override
            public void handleError(Response<ResponseBean<Boolean>> response, String e) {
                view.setMemberMode(true);
            }
        });
    }
}
