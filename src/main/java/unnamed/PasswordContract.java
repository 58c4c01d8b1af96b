/*
 * Declares the callbacks and presenter calls for checking the current password and then setting a
 * new one with a setPasswordCode.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.UpdatePwdBean;

public interface PasswordContract {

    interface View2 extends ResultCallback<Presenter> {

        void showValidateError(String errorMsg);

        void showResetError(String errorMsg);

        /**
         * Receives the bean from a successful validation. A failed one goes to showValidateError.
         */
        void onPasswordValidated(UpdatePwdBean result);

        void onPasswordReset();
    }

    interface Presenter extends BasePresenter {

        void validatePassword(Context context, String oldPassword);

        void resetPassword(Context context, String setPasswordCode, String password);
    }
}
