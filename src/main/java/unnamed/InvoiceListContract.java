/*
 * The view and presenter pair for showing a single invoice. The view gets the record, a server
 * message, or a transport error.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;

public interface InvoiceListContract {

    interface View2 extends ResultCallback<Presenter> {

        void showInvoice(InvoiceListItemBean item);

        void showMessage(String msg);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter {

        void loadInvoice(Context context, String id);
    }
}
