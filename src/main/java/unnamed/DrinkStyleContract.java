/*
 * Declares the view and presenter for a store's drink styles. The presenter loads the product
 * types of a store, pages through the drinks of one type, and verifies a scanned drink QR code for
 * a coupon. Each result or failure reaches the view through its own View2 method.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.DrinkStyleResultBean;
import com.briteren.curatoshare.bean.vip.DrinkTypeBean;
import com.briteren.curatoshare.bean.vip.VipDrinkQRVerifyResultBean;

import java.util.ArrayList;

public interface DrinkStyleContract {
    interface View2 extends ResultCallback<Presenter> {
        void showDrinkStyles(DrinkStyleResultBean bean);

        void showQrResult(VipDrinkQRVerifyResultBean bean);

        void showDrinkTypes(ArrayList<DrinkTypeBean> types);

        void showMessage(String msg);

        void showStylesError(String msg);

        void showError(String msg);

        void showLoadError(String msg);
    }

    /**
     * Its PopupCallback methods drive paging in DrinkStylePresenter. reloadFirstPage restarts at page 1
     * and loadNextPage moves on one page.
     */
    interface Presenter extends BasePresenter, PopupCallback {
        void loadDrinkTypes(Context context, String merchantStoreId);

        void verifyDrinkQr(Context context, String couponCustomerId, String content);

        /**
         * With init true the list restarts at page 1; with init false it keeps the page set by
         * loadNextPage.
         */
        void loadDrinkStyles(Context context, boolean init, String merchantStoreId, String merchantProductTypeId);
    }
}
