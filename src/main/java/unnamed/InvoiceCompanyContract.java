/*
 * Declares the company-invoice screen contract. It covers issuing an invoice with full company
 * details and loading the default title, the title list and the invoice of one order. Each
 * operation is answered by its own success and error methods on the view.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;

public interface InvoiceCompanyContract {
    interface Presenter extends BasePresenter {
        /**
         * isDefault is an int flag, and the presenter forwards it only when it equals 1.
         */
        void issueInvoice( Context context, int buyerType, String orderNum, int categoryType, int projectType,
                          String invoiceTitle, String tin, String regAddress, String regPhone, String bank,
                          String bankAccount, String email, String phone, int isDefault);

        void loadDefaultInvoiceTitle( Context context);

        void loadInvoiceTitleList( Context context);

        void loadEnterpriseInvoiceInfo( Context context,   String platformOrderId);

    }

    interface View2 extends ResultCallback<Presenter> {
        void showIssueSuccess();

        void showIssueError( String msg);

        void showDefaultInvoiceTitle( InvoiceTitleListItemBean bean);

        void showInvoiceTitleList( InvoiceTitleListBean bean);

        void showLoadError( String msg);

        void showDefaultTitleError( String msg);

        void showEnterpriseInvoiceInfo( InvoiceListItemBean bean);

        void showInvoiceInfoError( String msg);

    }
}
