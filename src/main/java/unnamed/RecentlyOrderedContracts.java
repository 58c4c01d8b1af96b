/*
 * Declares the contract for the recently ordered screen, which loads recent orders and the field
 * type list and can clear the recent orders. Each of the three presenter calls has its own failure
 * callback on the view. The presenter uses showMessage for a rejected order list.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.FieldTypeListBean;
import com.briteren.curatoshare.bean.fav.RecentlyOrderedBean;

public interface RecentlyOrderedContracts {

    /**
     * onRecentlyOrderedCleared is the callback for a successful clear. showClearError covers
     * both a rejected clear and a failed request.
     */
    interface RecentlyOrderedView extends ResultCallback<RecentlyOrderedPresenter> {
        void showRecentlyOrdered(RecentlyOrderedBean result);
        void showFieldTypes(FieldTypeListBean result);
        void showMessage(String msg);
        void showClearError(String error);
        void showFieldTypesError(String error);
        void showRecentlyOrderedFailure(String error);
        void onRecentlyOrderedCleared();
    }

    interface RecentlyOrderedPresenter extends BasePresenter {
        void loadRecentlyOrdered(Context context);
        void loadFieldTypes(Context context);
        void clearRecentlyOrdered(Context context);
    }

}
