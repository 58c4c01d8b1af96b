package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.trip.ActivityTripItemBean;
import com.briteren.curatoshare.bean.trip.FieldTripItemBean;

import java.util.List;

public interface TripContract {

    interface Presenter extends BasePresenter {
        void loadTripDates(Context context);

        void loadFieldTrips(Context context, String date);

        void loadActivityTrips(Context context, String date);
    }

    /**
     * Transport errors go to showLoadError for all three loads; server failures go to onQuery,
     * isScreenshotPath or showStatus, depending on the load.
     */
    interface View extends ResultCallback<Presenter> {

        void showTripDates(List<Long> times);

        void showFieldTrips(List<FieldTripItemBean> fieldTripBeans);

        void showActivityTrips(List<ActivityTripItemBean> activityListBeans);

        void onQuery(String error);

        void isScreenshotPath(String code);

        void showStatus(String status);

        void showLoadError(String msg);
    }
}
