/*
 * Serves two independent requests to one view: a paged message list and a booking detail lookup.
 * The list path stores context, type and pageNum in fields, which fetchPushMessages reads when it
 * builds the request. loadNextPage and reloadFirstPage go back through loadPushMessages with the
 * stored values, so a first loadPushMessages call must set them. loadBookingDetail uses only its
 * arguments and leaves the list state untouched.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.push.PushMessageBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps context, type and page so that reloadFirstPage and loadNextPage can call loadPushMessages again with
 * the last values.
 */
public class PushMessagePresenter implements PushMessageContract.Presenter {

    private PushMessageContract.View2 view;
    private Context context;
    /**
     * Stored so that paging keeps the same list. fetchPushMessages decides the URL and the
     * messageType parameter from it.
     */
    private int type;
    /**
     * The page for the next list request, counted from 1. Failed or refused requests step it back
     * by one, but never below 1.
     */
    private int pageNum = 1;

    public PushMessagePresenter(PushMessageContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadPushMessages(Context context, boolean noPull, int type) {
        // Only a true noPull resets the page. With false, the current pageNum is used, which
        // loadNextPage has already advanced.
        if (noPull) {
            pageNum = 1;
        }

        this.context = context;
        this.type = type;

        fetchPushMessages();
    }

    private void fetchPushMessages() {
        // type -1 selects the activity messages, any other value filters the regular messages
        String url = type == -1 ?  ApiEndpoints.activityMessagePageUrl :  ApiEndpoints
                .messagePageUrl;

        NetworkClient.<ResponseBean<PushMessageBean>>get(context, url,
                new JsonCallback<ResponseBean<PushMessageBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Example: type 3 on page 2 sends pageNum=2, pageSize=10 and
                        // messageType=3. Type -1 on page 2 sends only pageNum and pageSize, to the
                        // activity URL.
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        if (type != -1) {
                            params.put("messageType", String.valueOf(type));
                        }
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<PushMessageBean>> response) {
                        ResponseBean<PushMessageBean> bean = response.body();
                        PushMessageBean result = bean.info;

                        if (bean.status.equals("true") && result != null) {
                            view.showPushMessages(result);
                        } else {
                            // A refused status or missing info goes to showMessage. A failed request
                            // goes to showError.
                            if (pageNum > 1) pageNum--;
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<PushMessageBean>> response, String msg) {
                        // loadNextPage already advanced pageNum before this request, so stepping
                        // back keeps the next attempt on the same page.
                        if (pageNum > 1) pageNum--;
                        view.showError(msg);
                    }
                });
    }

    @Override
    public void loadBookingDetail(Context context, final String orderId) {
        // Runs through execute rather than get and touches none of the list fields, so it can be
        // called without a prior loadPushMessages.
        NetworkClient.<ResponseBean<BookingFieldDetailBean>>execute(context,
                ApiEndpoints.renewDetailsUrl,
                new JsonCallback<ResponseBean<BookingFieldDetailBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("orderId", orderId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<BookingFieldDetailBean>>
                                                      response) {
                        ResponseBean<BookingFieldDetailBean> bean = response.body();
                        BookingFieldDetailBean detailBean = bean.info;

                        // Only the status is checked here. On "true" the view gets info as it
                        // came, which can be null if the body carried none.
                        if (bean.status.equals("true")) {
                            view.showBookingDetail(detailBean);
                        } else {
                            view.showDetailFailure(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<BookingFieldDetailBean>>
                                                    response, String msg) {
                        // A failed detail request is reported through showError, not
                        // showDetailFailure.
                        view.showError(msg);
                    }
                });
    }

    // Reloads from the first page
    @Override
    public void reloadFirstPage() {
        // loadPushMessages with noPull true resets pageNum to 1 as well, and it reuses the stored
        // context and type.
        pageNum = 1;
        loadPushMessages(context, true, type);
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // The page is advanced before the call and passed with noPull false, so loadPushMessages
        // keeps this value and the callbacks step it back on refusal or failure. Example: page 1
        // goes to 2, and a failed request returns it to 1.
        pageNum++;
        loadPushMessages(context, false, type);
    }

}
