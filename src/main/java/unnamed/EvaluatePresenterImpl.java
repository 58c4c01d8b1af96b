/*
 * Backs the evaluation screen with three requests for one field: its star summary, its evaluation
 * type entries and a paged evaluation list. The star and type requests depend only on their
 * arguments, whereas the list keeps context, field id, type and page in fields that
 * reloadFirstPage and loadNextPage reuse. Before any list load those fields hold null, null, 0 and
 * 1, and the paging calls send them as they are. Each reply reaches one view callback, and list
 * failures also step the page back.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.detail.EvaluateTypeBean;
import com.briteren.curatoshare.bean.detail.FieldStarBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds paging state for one evaluation list at a time. Context, fieldId, type and page are set by
 * loadEvaluationList and reused by the paging callbacks.
 */
public class EvaluatePresenterImpl implements EvaluateContract.EvaluatePresenter {

    private EvaluateContract.EvaluateView2 view;
    /**
     * Only loadEvaluationList(Context, ...) sets this; the star and type requests use their own
     * argument and leave it unchanged.
     */
    private Context context;
    private String fieldId;
    /**
     * One-based page number. A new list load or reloadFirstPage resets it, and loadNextPage advances it.
     */
    private int pageNum = 1;
    /**
     * Sent as "type" on every list page; stays 0 until a list load sets it.
     */
    private int evaluateType;

    public EvaluatePresenterImpl(EvaluateContract.EvaluateView2 view) {
        this.view = view;
    }

    /**
     * Loads a field's star summary; a "true" status passes info to showFieldStarInfo even if it is
     * null, unlike the list and type requests.
     */
    @Override
    public void loadFieldStarInfo(Context context, final String fieldId) {
        NetworkClient.get(context, ApiEndpoints.fieldCommentStarUrl,
                new JsonCallback<ResponseBean<FieldStarBean>>() {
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
                        params.put("fieldId", fieldId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<FieldStarBean>> response) {
                        ResponseBean bean = response.body();
                        FieldStarBean info = (FieldStarBean) bean.info;
                        if (bean.status.equals("true")) {
                            view.showFieldStarInfo(info);
                        } else {
                            view.showStarMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<FieldStarBean>> response, String errorMessage) {
                        // Transport failures go to showStarError, kept apart from showStarMessage,
                        // which gets refusals.
                        view.showStarError(errorMessage);
                    }
                });
    }

    /**
     * Loads evaluation type entries for a field; it reads and writes none of the paging fields.
     */
    @Override
    public void loadEvaluateTypeList(Context context, final String fieldId) {
        NetworkClient.get(context, ApiEndpoints.countByFieldIdUrl,
                new JsonCallback<ResponseBean<ArrayList<EvaluateTypeBean>>>() {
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
                        params.put("fieldId", fieldId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<ArrayList<EvaluateTypeBean>>> response) {
                        ResponseBean bean = response.body();
                        ArrayList<EvaluateTypeBean> info = (ArrayList<EvaluateTypeBean>) bean.info;
                        // An empty type list is treated like a failure and its msg goes to
                        // showTypesError.
                        if (bean.status.equals("true") && info != null && info.size() > 0) {
                            view.showEvaluateTypes(info);
                        } else {
                            view.showTypesError(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<ArrayList<EvaluateTypeBean>>> response, String errorMessage) {
                        // Both server refusals and transport errors end up in showTypesError.
                        view.showTypesError(errorMessage);
                    }
                });
    }

    /**
     * Starts a fresh list: stores the arguments for paging and resets to page 1 first, so a new
     * field or type never continues the old page count.
     */
    @Override
    public void loadEvaluationList(Context context, String fieldId, int evaluateType) {
        this.context = context;
        this.fieldId = fieldId;
        this.evaluateType = evaluateType;
        this.pageNum = 1;
        loadEvaluationList();
    }

    /**
     * Fetches the page in pageNum with the stored field and type; those fields are read when
     * getParams runs, not copied when the callback is built.
     */
    private void loadEvaluationList() {
        String url = ApiEndpoints.commentsListByFieldIdUrl;
        NetworkClient.get(context, url,
                new JsonCallback<ResponseBean<EvaluateListBean>>() {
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
                        params.put("fieldId", fieldId);
                        params.put("pageNum", String.valueOf(pageNum));
                        // Fixed at 10 per page; nothing here compares the returned count with it
                        // to find the last page.
                        params.put("pageSize", String.valueOf(10));
                        params.put("type", String.valueOf(evaluateType));
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<EvaluateListBean>> response) {
                        ResponseBean bean = response.body();
                        EvaluateListBean info = (EvaluateListBean) bean.info;
                        // A "true" status with null info is treated as a refusal and takes the
                        // rollback path.
                        if (bean.status.equals("true") && info != null) {
                            view.showEvaluationList(info);
                        } else {
                            // Example: loadNextPage moves 2 to 3, the server refuses, pageNum
                            // returns to 2, and the next loadNextPage asks for 3 again; page 1
                            // never drops to 0.
                            if (pageNum > 1) pageNum--;
                            view.showListError(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<EvaluateListBean>> response, String errorMessage) {
                        // Transport errors roll back the same way before reporting through
                        // showListError.
                        if (pageNum > 1) pageNum--;
                        view.showListError(errorMessage);
                    }
                });
    }

    @Override
    public void reloadFirstPage() {
        // Reloads page 1 with the stored context, field and type; changing the type needs a new
        // loadEvaluationList call.
        pageNum = 1;
        loadEvaluationList();
    }

    @Override
    public void loadNextPage() {
        // Advances the page before fetching and rolls it back if the request fails or is refused.
        pageNum++;
        loadEvaluationList();
    }

}
