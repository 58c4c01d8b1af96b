/*
 * Declares the presenter that loads history trips by type and the view that gets the list, a
 * server message or an error.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.trip.HistoryTripBean;

public interface HistoryTripContract {

    interface Presenter extends BasePresenter, PopupCallback {
        void loadTrips(Context context, int type);
    }

    interface View extends ResultCallback<Presenter> {

        void showTrips(HistoryTripBean historyTripBean);

        void showMessage(String msg);

        void showError(String msg);
    }
}
