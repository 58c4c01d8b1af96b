/*
 * Loads trip data with three independent requests: the list of dates that have trips, the field
 * trips for one date, and the activity trips for one date. Each reply goes to a per-request
 * success or message callback on the view, while all transport errors share showLoadError. The
 * presenter holds no state besides the view, and the date string is passed through unchanged.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.trip.ActivityTripItemBean;
import com.briteren.curatoshare.bean.trip.FieldTripBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripPresenter implements TripContract.Presenter {

    private TripContract.View view;

    public TripPresenter(TripContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTripDates(Context context) {
        // Fetches the dates with no parameters; the view receives them as a list of Long values.
        NetworkClient.get(context, ApiEndpoints.exhibitionScheduleUrl, new JsonCallback<ResponseBean<List<Long>>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<List<Long>>> response) {
                ResponseBean<List<Long>> historyResponse = response.body();
                List<Long> times = historyResponse.info;
                // A non-null list is accepted even when empty; only a failed status or missing
                // info goes to showTripDatesMessage.
                if (historyResponse.status.equals("true") && times != null) {
                    view.showTripDates(times);
                } else {
                    view.showTripDatesMessage(historyResponse.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<Long>>> response, String msg) {
                view.showLoadError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    @Override
    public void loadFieldTrips(Context context, final String date) {
        // Requests the field trips for the given date as a single page.
        NetworkClient.get(context, ApiEndpoints.itineraryListCurrentUrl, new JsonCallback<ResponseBean<FieldTripBean>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<FieldTripBean>> response) {
                ResponseBean<FieldTripBean> baseResponse = response.body();
                FieldTripBean fieldTripListBean = baseResponse.info;
                // Both the wrapper and its result list must be present, or the server message goes
                // to showFieldTripsMessage, which still goes on to the activity trips.
                if (baseResponse.status.equals("true") && fieldTripListBean != null && fieldTripListBean.result != null) {
                    // The view receives the wrapper's result list, not the wrapper itself.
                    view.showFieldTrips(fieldTripListBean.result);
                } else {
                    view.showFieldTripsMessage(baseResponse.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldTripBean>> response, String msg) {
                // Transport errors here use the shared showLoadError, not showFieldTripsMessage.
                view.showLoadError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Asks for page 1 with a size of 1000, so one request returns up to 1000 items and
                // no further page is ever requested.
                params.put("pageSize", "1000");
                params.put("pageNum", "1");
                params.put("date", date);
                return params;
            }
        });
    }

    @Override
    public void loadActivityTrips(Context context, final String date) {
        NetworkClient.get(context, ApiEndpoints.scheduleInfoByDateUrl,
                new JsonCallback<ResponseBean<List<ActivityTripItemBean>>>() {

                    @Override
                    public void handleSuccess(Response<ResponseBean<List<ActivityTripItemBean>>> response) {
                        ResponseBean<List<ActivityTripItemBean>> baseResponse = response.body();
                        List<ActivityTripItemBean> activityListBeans = baseResponse.info;
                        // An empty list is accepted; server failures go to showActivityTripsMessage, not
                        // showTripDatesMessage.
                        if (baseResponse.status.equals("true") && activityListBeans != null) {
                            view.showActivityTrips(activityListBeans);
                        } else {
                            view.showActivityTripsMessage(baseResponse.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<List<ActivityTripItemBean>>> response, String msg) {
                        // Uses the same shared error callback as the other two loads.
                        view.showLoadError(msg);
                    }

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // date is the only parameter, sent as given.
                        params.put("date", date);
                        return params;
                    }
                });
    }
}
