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

/**
 * Presenter for the field detail screen. Each method sends one request and routes the outcome to
 * view callbacks. The only state it keeps is the view.
 */
public class FieldDetailPresenter implements FieldContract.FieldPresenter {

    /**
     * Set once in the constructor. Every callback below calls it without a null check, so it must
     * stay non-null for as long as requests may complete.
     */
    private FieldContract.FieldView view;

    public FieldDetailPresenter(FieldContract.FieldView view) {
        this.view = view;
    }

    @Override
    public void loadNearbyFields(Context CC, final String fieldId, final int rentType, final double latitude, final double longitude) {
        NetworkClient.get(CC, ApiEndpoints.fieldDetailUrl, new JsonCallback<ResponseBean<FieldBean>>() {

            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                // Coordinates are sent only when at least one of them is non-zero, so (0.0, 0.0)
                // means no location. For example, (23.1, 0.0) sends both values, and a NaN
                // compares unequal to 0.0, so it is sent as "NaN".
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
                // The status must be exactly the string "true". Any other status, or a null info,
                // takes the failure branch.
                if (responseBean.status.equals("true") && fieldBean != null) {
                    view.showFieldDetail(fieldBean);
                } else {
                    // Both the server code and the message are forwarded here. Most other failure
                    // paths in this class forward only the message.
                    view.showBookingResult(responseBean.code, responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldBean>> response, String e) {
                // Transport errors go to showInvoiceError with the error text, and no server code
                // is available on this path.
                view.showInvoiceError(e);
            }
        });
    }

    @Override
    public void loadFieldStar(Context CC, final String fieldId) {
        NetworkClient.get(CC, ApiEndpoints.fieldCommentStarUrl, new JsonCallback<ResponseBean<FieldStarBean>>() {

            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                // Info is not null-checked here. A "true" status with no info passes null to
                // showFieldStar.
                if (responseBean.status.equals("true")) {
                    view.showFieldStar(fieldStarBean);
                } else {
                    // The server message and the transport error both reach isScreenshotPath.
                    view.isScreenshotPath(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldStarBean>> response, String e) {
                view.isScreenshotPath(e);
            }
        });
    }

    @Override
    public void loadSimilarFields(Context CC, final String fieldId) {
        NetworkClient.get(CC, ApiEndpoints.countNotCommentByFieldIdUrl, new JsonCallback<ResponseBean<FieldNotCommentBean>>() {
            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                    // Server failures and transport errors both report through showTaskError.
                    view.showTaskError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldNotCommentBean>> response, String e) {
                view.showTaskError(e);
            }
        });
    }

    @Override
    public void loadFieldInvoice(Context CC, final String fieldId) {
        NetworkClient.get(CC, ApiEndpoints.fieldDrawerUrl, new JsonCallback<ResponseBean<FieldInvoiceBean>>() {

            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                    view.registerScreenshotObserver();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldInvoiceBean>> response, String e) {
                view.registerScreenshotObserver();
            }
        });
    }

    @Override
    public void loadEvaluations(Context CC, final String fieldId) {
        NetworkClient.get(CC, ApiEndpoints.commentsListByFieldIdUrl, new JsonCallback<ResponseBean<EvaluateListBean>>() {
            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                    view.onQuery(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<EvaluateListBean>> response, String e) {
                view.onQuery(e);
            }
        });
    }

    @Override
    public void loadNotComments(Context CC, final String fieldId) {
        NetworkClient.get(CC, ApiEndpoints.commentsListByFieldIdUrl, new JsonCallback<ResponseBean<EvaluateListBean>>() {
            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                map.put("pageSize", "5");
                map.put("type", "5");
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<EvaluateListBean>> responseBeanResponse) {
                ResponseBean<EvaluateListBean> responseBean = responseBeanResponse.body();
                EvaluateListBean evaluateListBean = responseBean.info;
                if (responseBean.status.equals("true") && evaluateListBean != null) {
                    view.showMoreEvaluations(evaluateListBean);
                } else {
                    // Server failures and transport errors both go to showNetworkError.
                    view.showNetworkError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<EvaluateListBean>> response, String e) {
                view.showNetworkError(e);
            }
        });
    }

    @Override
    public void loadFieldPlans(Context CC, final String fieldId, final int rentType) {
        NetworkClient.get(CC, ApiEndpoints.similarFieldListUrl, new JsonCallback<ResponseBean<ArrayList<SimilarFieldBean>>>() {

            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<SimilarFieldBean>>> responseBeanResponse) {
                ResponseBean<ArrayList<SimilarFieldBean>> responseBean = responseBeanResponse.body();
                ArrayList<SimilarFieldBean> similarFieldBeanList = responseBean.info;
                if (responseBean.status.equals("true") && similarFieldBeanList != null) {
                    view.showSimilarFields(similarFieldBeanList);
                } else {
                    // Server failures go to showInvoiceError, while transport errors go to
                    // showNetworkError.
                    view.showInvoiceError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<SimilarFieldBean>>> response, String e) {
                view.showNetworkError(e);
            }
        });
    }

    @Override
    public void loadBearTask(Context CC, final String fieldId) {
        NetworkClient.execute(CC, ApiEndpoints.proceedBrowseTaskUrl, new JsonCallback<ResponseBean<BearTaskBean>>() {

            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                    // On any failure the view only gets unregisterScreenshotObserver, and no
                    // message is passed.
                    view.unregisterScreenshotObserver();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<BearTaskBean>> response, String e) {
                view.unregisterScreenshotObserver();
            }
        });
    }

    @Override
    public void loadEvaluateTypes(Context CC, final String fieldId) {
        NetworkClient.execute(CC, ApiEndpoints.browseFieldUrl, new JsonCallback<ResponseBean<Boolean>>() {

            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                Boolean isFavorite = responseBean.info;
                // The null check must come before isFavorite is unboxed. Otherwise a missing info
                // would throw NullPointerException.
                if (responseBean.status.equals("true") && isFavorite != null && isFavorite) {
                    view.setFavorite(isFavorite);
                } else {
                    view.setFavorite(false);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Boolean>> response, String e) {
                view.setFavorite(false);
            }
        });
    }

    @Override
    public void submitFieldBooking(Context CC, final int fieldType, final int rentType, final double unitPrice) {
        NetworkClient.get(CC, ApiEndpoints.matchPackageByFieldUrl, new JsonCallback<ResponseBean<FieldPlansBean>>() {

            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                // String.valueOf(double) is used, so 120 is sent as "120.0" and 0.1 + 0.2 as
                // "0.30000000000000004".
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
                    // On failure the view only gets shareScreenshot, with no message.
                    view.shareScreenshot();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldPlansBean>> response, String e) {
                view.shareScreenshot();
            }
        });
    }

    @Override
    public void loadFieldDetail(Context CC) {
        NetworkClient.get(CC, ApiEndpoints.isGlobalNormalUrl, new JsonCallback<ResponseBean<Boolean>>() {

            @Override
            public String setCacheKey() {
                return super.setCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                // No parameters are sent, and a new empty map is returned on each call.
                return new HashMap<String, String>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Boolean>> responseBeanResponse) {
                ResponseBean<Boolean> responseBean = responseBeanResponse.body();
                // A "false" status and a failed request both report true
                view.setCollected(responseBean.status.equals("false"));
            }

            @Override
            public void handleError(Response<ResponseBean<Boolean>> response, String e) {
                view.setCollected(true);
            }
        });
    }
}
