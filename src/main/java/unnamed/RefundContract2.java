/*
 * Declares the view and presenter for loading an info string and submitting a reason as a first or
 * repeated revoke, with separate success and failure callbacks.
 */
package unnamed;

import android.content.Context;

public interface RefundContract2 {
    interface View2 extends BaseView<Presenter> {
        void onReasonSubmitted();

        void showFailure(String error);

        void onInfoLoaded(String info);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter {
        void loadInfo(Context context);

        void submitReason(Context context, String reason, boolean isRevokeAgain);
    }
}
