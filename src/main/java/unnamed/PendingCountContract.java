package unnamed;

import android.content.Context;

/**
 * Contract for a single pending count. The view gets the number through showPendingCount(int).
 */
public interface PendingCountContract {
    interface Presenter extends BasePresenter {
        void loadPendingCount(Context context);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showPendingCount(int count);

        void showMessage(String msg);
    }
}
