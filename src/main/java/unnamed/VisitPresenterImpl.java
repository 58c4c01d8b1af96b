/*
 * Drives the visit reservation screen: removing, submitting and cancelling a reservation, and
 * loading a reservation list in pages of 10 with an optional status filter. Each method that takes
 * a context stores it before sending, and that stored context is what later list and paging
 * requests use. Successes and server refusals go to action-specific view callbacks, while every
 * transport error goes to the shared showFailure. Both kinds of list failure step the page back
 * before reporting.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.VisitBean;
import com.briteren.curatoshare.bean.mine.VisitListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the visit screen. It keeps paging state (context, statusCode, pageNum) that
 * loadVisitList and the reloadFirstPage/loadNextPage callbacks share, so one instance serves one list at a
 * time.
 */
public class VisitPresenterImpl implements VisitContract.VisitPresenter {

    private VisitContract.VisitView view;
    /**
     * Stored on each public call because the private loadVisitList() and the paging callbacks take
     * no context of their own. If reloadFirstPage or loadNextPage runs before any load, this is still null
     * and null is passed on.
     */
    private Context context;
    /**
     * One-based page number. Every fresh load and reloadFirstPage reset it to 1, and loadNextPage advances
     * it by one.
     */
    private int pageNum = 1;
    /**
     * 0 means no filter: getParams leaves the statusCode parameter out entirely rather than
     * sending 0.
     */
    private int statusCode = 0;

    public VisitPresenterImpl(VisitContract.VisitView view) {
        this.view = view;
    }

    /**
     * Removes one reservation by reservationId; storing the context here also replaces the one
     * that later reloadFirstPage and loadNextPage calls use.
     */
    @Override
    public void removeVisit(Context context, final String reservationId) {
        this.context = context;
        NetworkClient.execute(context, ApiEndpoints.visitRemoveUrl,
                new JsonCallback<ResponseBean<Object>>() {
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
                        params.put("reservationId", reservationId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        ResponseBean bean = response.body();
                        // Only status is checked; refusals go to showRemoveMessage, transport
                        // errors to showFailure.
                        if (bean.status.equals("true")) {
                            view.onVisitRemoved();
                        } else {
                            view.showRemoveMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String errorMessage) {
                        view.showFailure(errorMessage);
                    }
                });
    }

    /**
     * No argument is checked here; each becomes one parameter, and a null goes into the map as
     * null.
     */
    @Override
    public void submitVisit(Context context, final String visitDate, final String
            visitType, final String contact, final String mobile, final String storeId, final String
                                    note, final String countryCode) {
        this.context = context;
        NetworkClient.execute(context, ApiEndpoints.visitReservationAddUrl,
                new JsonCallback<ResponseBean<VisitBean>>() {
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
                        params.put("visitDate", visitDate);
                        params.put("visitType", visitType);
                        params.put("contact", contact);
                        params.put("mobile", mobile);
                        params.put("storeId", storeId);
                        params.put("note", note);
                        params.put("countryCode", countryCode);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<VisitBean>> response) {
                        ResponseBean bean = response.body();
                        // The cast is needed because the raw ResponseBean type leaves info as
                        // Object.
                        VisitBean info = (VisitBean) bean.info;
                        // A "true" status with null info counts as a failure, and the server's msg
                        // goes to showSubmitMessage.
                        if (bean.status.equals("true") && info != null) {
                            view.onVisitSubmitted(info);
                        } else {
                            view.showSubmitMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<VisitBean>> response, String errorMessage) {
                        // Submission failures share showFailure with the other requests, so
                        // showFailure alone does not tell the view which action failed.
                        view.showFailure(errorMessage);
                    }
                });
    }

    /**
     * Starts a fresh list for the given filter: stores context and statusCode, resets to page 1,
     * then fetches, so switching filters never continues the old page count.
     */
    @Override
    public void loadVisitList(Context context, int statusCode) {
        this.context = context;
        this.statusCode = statusCode;
        this.pageNum = 1;
        loadVisitList();
    }

    /**
     * Fetches the page in pageNum with the stored filter; the fields are read when getParams runs,
     * not copied when the callback is built.
     */
    private void loadVisitList() {
        String url = ApiEndpoints.visitReservationListUrl;
        NetworkClient.execute(context, url,
                new JsonCallback<ResponseBean<VisitListBean>>() {
                    // This override and getHeaders below only delegate to JsonCallback, as in
                    // every request here.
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
                        // Example: statusCode 0 on page 1 sends only pageNum=1 and pageSize=10;
                        // statusCode 2 on page 3 adds statusCode=2 to pageNum=3 and pageSize=10.
                        if (statusCode != 0) {
                            params.put("statusCode", String.valueOf(statusCode));
                        }
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<VisitListBean>> response) {
                        ResponseBean bean = response.body();
                        VisitListBean info = (VisitListBean) bean.info;
                        // A "true" status with null info counts as a refusal and takes the
                        // rollback path.
                        if (bean.status.equals("true") && info != null) {
                            view.showVisitList(info);
                        } else {
                            // Undoes the advance made by loadNextPage but never goes below 1:
                            // after 1 moves to 2 and the server refuses, pageNum is 1 again and
                            // the next loadNextPage asks for 2.
                            if (pageNum > 1) pageNum--;
                            view.showListMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<VisitListBean>> response, String errorMessage) {
                        // Transport errors roll back the same way but report through showFailure
                        // instead of showListMessage.
                        if (pageNum > 1) pageNum--;
                        view.showFailure(errorMessage);
                    }
                });
    }

    /**
     * Cancels a reservation; its id goes under the key "id", whereas removeVisit sends
     * "reservationId".
     */
    @Override
    public void cancelVisit(Context context, final String id) {
        // Like removeVisit, this replaces the context that the paging calls reuse.
        this.context = context;
        NetworkClient.execute(context, ApiEndpoints.visitCancelUrl,
                new JsonCallback<ResponseBean<Object>>() {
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
                        params.put("id", id);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        ResponseBean bean = response.body();
                        // Refusals go to showCancelMessage with the server msg; transport errors
                        // go to showFailure.
                        if (bean.status.equals("true")) {
                            view.onVisitCancelled();
                        } else {
                            view.showCancelMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String errorMessage) {
                        view.showFailure(errorMessage);
                    }
                });
    }

    /**
     * Refetches page 1 with the stored statusCode and context; changing the filter needs a new
     * loadVisitList call.
     */
    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        loadVisitList();
    }

    /**
     * Moves to the next page before fetching. pageNum is rolled back if the request fails or is
     * refused, so calling this again retries the same page.
     */
    @Override
    public void loadNextPage() {
        pageNum++;
        loadVisitList();
    }

}
