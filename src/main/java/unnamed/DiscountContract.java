/*
 * Declares the discount list pairing: the presenter loads by context and an int type, and the view
 * receives a MineDiscountListBean page, a message or an error text.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.benefit.MineDiscountListBean;

public interface DiscountContract {
    interface Presenter extends BasePresenter, PopupCallback {
        void loadDiscounts(Context context, int type);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showDiscounts(MineDiscountListBean result);

        void showMessage(String msg);

        void showError(String error);
    }
}
