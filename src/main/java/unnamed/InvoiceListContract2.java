/*
 * Pairs a paged invoice list view with its presenter. loadInvoices starts from a Context, and
 * PopupCallback adds the reload and next-page calls.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceListBean;

public interface InvoiceListContract2 {

    interface View2 extends BaseView<Presenter> {
        void showInvoices(InvoiceListBean invoiceListBean);

        void showMessage(String msg);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadInvoices(Context context);
    }
}
