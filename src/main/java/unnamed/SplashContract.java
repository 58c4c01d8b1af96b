/*
 * Pairs a splash view that shows a SplashScreenBean or an error message with a presenter that
 * loads the splash data.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.welcome.SplashScreenBean;

/**
 * 启动页
 *
 */

public interface SplashContract {

    interface View2 extends BaseView<Presenter> {
        void showSplash(SplashScreenBean bean);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter {
        void loadSplash(Context context);
    }
}
