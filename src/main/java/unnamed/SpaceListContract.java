/*
 * Declares the view and presenter for the paged space list; loadSpaceList takes city, coupon and
 * location, and the PopupCallback methods page through the same query.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.SpaceListBean;

public interface SpaceListContract {

    interface View2 extends ResultCallback<Presenter> {
        void showSpaceList(SpaceListBean body);

        void showMessage(String msg);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadSpaceList(Context context, String cityCode, String couponCustomerId, double latitude, double longitude);
    }

}
