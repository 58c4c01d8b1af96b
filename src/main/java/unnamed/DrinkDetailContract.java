/*
 * Declares the view and presenter sides of the drink detail screen. DrinkDetailPresenter fetches a
 * drink either by coupon and location or by id, and reports back through the View2 callbacks.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.DrinkBean;

public interface DrinkDetailContract {

    interface View2 extends ResultCallback<Presenter> {
        void showDrink(DrinkBean drink);

        void showDrinkInfo(DrinkBean drinkBean);

        void showMessage(String msg);

        void showDrinkInfoError(String msg);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter {
        void loadDrinkByLocation(Context context, String couponCustomerId, double latitude, double longitude);

        void loadDrinkById(Context context, String id);
    }
}
