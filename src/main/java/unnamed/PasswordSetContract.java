/*
 * Declares the view and presenter for checking whether a password is set and for logging out, each
 * with its own error callback.
 */
package unnamed;

import android.content.Context;

public interface PasswordSetContract {
    interface View2 extends BaseView<Presenter> {
        void showPasswordState(boolean isSettled);

        void showPasswordStateError(String msg);

        void showLogoutError(String msg);

        void onLoggedOut();
    }

    interface Presenter extends BasePresenter {
        void loadPasswordState(Context context);

        void logout(Context context);
    }
}
