/*
 * Declares the view callbacks and presenter calls for invoice titles: a search by title text,
 * loading the default title, and saving a title against an order. Each presenter call has its own
 * success callback and failure callback on the view.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;

import java.util.ArrayList;

public interface InvoiceTitleContract {

    /**
     * Failure callbacks take a message string. onTitleSaved receives the id string the server
     * returns.
     */
    interface View2 extends ResultCallback<Presenter> {

        void showTitles(ArrayList<InvoiceTitleListItemBean> titles);

        void showDefaultTitle(InvoiceTitleListItemBean titleBean);

        void onSaveFailed(String errorMsg);

        void onSearchFailed(String errorMsg);

        void onDefaultFailed(String errorMsg);

        void onTitleSaved(String invoiceId);
    }

    /**
     * Each method takes a Context that is passed on to the network call.
     */
    interface Presenter extends BasePresenter {

        void searchTitles(Context context, String invoiceTitle);

        void loadDefaultTitle(Context context);

        void saveInvoiceTitle(Context context, String orderId, String invoiceTitle, String address, String phone,
                              String depositBank, String bankAccount, String email, String taxNumber,
                              int invoiceTitleType, String orderType);
    }
}
