/*
 * Declares the view and presenter for the paged list of drink spaces; the presenter also takes the
 * PopupCallback paging calls, reloadFirstPage and loadNextPage.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.DrinkSpaceResultBean;

public interface DrinkSpaceContract {
    interface View2 extends ResultCallback<Presenter> {
        void showDrinkSpaces(DrinkSpaceResultBean body);

        void showMessage(String msg);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadDrinkSpaces(Context context, boolean init, double latitude, double longitude, String merchantStoreName, String couponCustomerId);
    }

}
