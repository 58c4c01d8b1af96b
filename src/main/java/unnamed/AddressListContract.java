/*
 * Declares the contract for listing and deleting addresses: the Presenter takes a Context for each
 * request, and View2 receives the address list, a server message, a network error, a delete error
 * or a delete confirmation.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.AddressItemBean;

import java.util.ArrayList;

public interface AddressListContract {

    interface View2 extends BaseView<Presenter> {
        void showAddresses(ArrayList<AddressItemBean> addressList);

        void showMessage(String msg);

        void showDeleteError(String error);

        void showNetworkError(String toast);

        /**
         * Signals a successful delete; failed deletes arrive in showDeleteError.
         */
        void onAddressDeleted();
    }

    interface Presenter extends BasePresenter {
        void loadAddresses(Context context);

        void deleteAddress(Context context, String id);
    }
}
