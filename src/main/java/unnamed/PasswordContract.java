package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.UpdatePwdBean;

/**
 * Contract for password screens: checking the current password and setting a new one.
 */
public interface PasswordContract {

    interface View2 extends ResultCallback<Presenter> {

        void onQuery(String errorMsg);

        void isScreenshotPath(String path);

        void onPasswordUpdated(UpdatePwdBean result);

        void registerScreenshotObserver();
    }

    interface Presenter extends BasePresenter {

        /**
         * Only the current password is passed; no new password is part of this call.
         */
        void updatePassword(Context context, String oldPassword);

        void resetPassword(Context context, String setPasswordCode, String password);
    }
}
