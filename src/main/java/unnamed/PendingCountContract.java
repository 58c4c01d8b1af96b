package unnamed;

import android.content.Context;

/**
 * Contract for a single pending count. The view gets the number through onCancel(int).
 */
public interface PendingCountContract {
    interface Presenter extends BasePresenter {
        void loadPendingCount(Context context);
    }

    interface View2 extends ResultCallback<Presenter> {
        void onCancel(int waitingTimeBeans);

        void onQuery(String msg);
    }
}
