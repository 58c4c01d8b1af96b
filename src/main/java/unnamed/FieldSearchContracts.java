/*
 * Declares the contract for searching fields by city, location, coupon ids and a source value. The
 * view gets results through showFields, and messages or failures through showMessage and
 * showFieldListFailure.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.FieldListBean;

import java.util.ArrayList;

public interface FieldSearchContracts {

    interface FieldSearchView extends ResultCallback<FieldSearchPresenter> {
        void showFields(FieldListBean result);
        void showMessage(String msg);
        void showFieldListFailure(String error);
    }

    /**
     * Extends only PopupCallback, not BasePresenter.
     */
    interface FieldSearchPresenter extends PopupCallback {
        void searchFields(Context context, String cityCode, final double latitude, final double longitude,final ArrayList<String> couponIds,final int source);
    }

}
