/*
 * Declares the pairing for credit details: the presenter loads them with a refresh flag, and the
 * view receives a CreditDetailBean, a plain message or an error text.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.CreditDetailBean;

public interface CreditDetailContract {
    interface Presenter extends BasePresenter, PopupCallback {
        void loadCreditDetails(Context context, boolean isRefresh);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showCreditDetails(CreditDetailBean queryBean);

        void showMessage(String msg);

        void showError(String error);
    }
}
