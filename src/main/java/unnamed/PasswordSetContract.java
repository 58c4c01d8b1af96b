package unnamed;

import android.content.Context;

public interface PasswordSetContract {
    interface View2 extends BaseView<Presenter> {
        /**
         * isSettled is true only when the server's passwordSet field equals 1.
         */
        void showPasswordState(boolean isSettled);

        void onQuery(String info);

        void isScreenshotPath(String error);

        void registerScreenshotObserver();
    }

    interface Presenter extends BasePresenter {
        void loadPasswordState(Context context);

        void requestPasswordReset(Context context);
    }
}
