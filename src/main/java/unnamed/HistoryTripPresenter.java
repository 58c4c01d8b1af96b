/*
 * Loads history trips in pages of 10 from one of two endpoints, chosen by a type number, and
 * passes each reply to the view. loadTrips(Context, int) starts at page 1. reloadFirstPage and
 * loadNextPage repeat the last type and context stored by the three-argument loadTrips, and
 * loadNextPage increments pageNum first. A failed load steps pageNum back by one when it is above
 * 1.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.trip.HistoryTripBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class HistoryTripPresenter implements HistoryTripContract.Presenter {

    private HistoryTripContract.View view;
    /**
     * Remembered so reloadFirstPage and loadNextPage reload the same list type.
     */
    private int tripType = 0;
    private int pageNum = 1;
    private Context context;

    public HistoryTripPresenter(HistoryTripContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTrips(Context context, int type) {
        loadTrips(context, type, true);
    }

    public void loadTrips(final Context context, final int type, boolean refresh) {
        if (refresh) {
            pageNum = 1;
        }

        this.tripType = type;
        this.context = context;
        // Type 0 selects the itinerary history list and every other value selects the exhibition
        // schedule history; the type itself is not sent as a parameter.
        NetworkClient.get(context, type == 0? ApiEndpoints.itineraryListHistoryUrl : ApiEndpoints.exhibitionScheduleHistoryUrl,
                new JsonCallback<ResponseBean<HistoryTripBean>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<HistoryTripBean>> response) {
                ResponseBean<HistoryTripBean> baseResponse = response.body();
                HistoryTripBean historyTripBean = baseResponse.info;
                if (!baseResponse.status.equals("true") || historyTripBean == null) {
                    // Rolls back the current pageNum, never below 1: a failed page 2 returns to 1,
                    // so the next loadNextPage asks for page 2 again.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(baseResponse.msg);
                } else {
                    view.showTrips(historyTripBean);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<HistoryTripBean>> response, String msg) {
                if (pageNum > 1) pageNum--;
                view.showError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // pageNum is read from the field when the parameters are built.
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));
                return params;
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        loadTrips(context, tripType, true);
    }

    @Override
    public void loadNextPage() {
        pageNum++;
        loadTrips(context, tripType, false);
    }
}
