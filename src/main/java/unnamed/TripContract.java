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
     * Transport errors go to showLoadError for all three loads; server failures go to showTripDatesMessage,
     * showActivityTripsMessage or showFieldTripsMessage, depending on the load.
     */
    interface View extends ResultCallback<Presenter> {

        void showTripDates(List<Long> times);

        void showFieldTrips(List<FieldTripItemBean> fieldTripBeans);

        void showActivityTrips(List<ActivityTripItemBean> activityListBeans);

        void showTripDatesMessage(String msg);

        void showActivityTripsMessage(String msg);

        void showFieldTripsMessage(String msg);

        void showLoadError(String msg);
    }
}
