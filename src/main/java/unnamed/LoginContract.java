/*
 * Groups the view callbacks a login flow drives: loading state, toasts and dialogs, login success,
 * loaded user info and errors.
 */
package unnamed;

import com.briteren.curatoshare.bean.login.LoginBean;

/**
 * 登录页回调基本类
 */

public interface LoginContract {
    interface LoginCallback {
        void showLoading();

        void hideLoading();

        void showToast(String message);

        void showMessage(String title, String message);

        void onLoginSuccess(LoginBean loginBean);

        void onUserInfoLoaded(LoginBean loginBean);

        void onLoginError(String response);
    }
}
