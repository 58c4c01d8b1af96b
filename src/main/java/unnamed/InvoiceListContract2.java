package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceListBean;

public interface InvoiceListContract2 {

    interface View2 extends BaseView<Presenter> {
        void showInvoices(InvoiceListBean invoiceListBean);

        void onQuery(String toast);

        void isScreenshotPath(String error);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        /**
         * Restarts at page one. PopupCallback events then reload page one or fetch the next page.
         */
        void loadInvoices(Context context);
    }
}
