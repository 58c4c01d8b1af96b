/*
 * Declares the simpler invoice contract: the presenter issues one invoice from basic fields, and
 * the view learns only of success or an error message.
 */
package unnamed;

import android.content.Context;

public interface InvoiceOtherContract {
    interface Presenter extends BasePresenter {
        void issueInvoice( Context context, int buyerType, String orderNum, int categoryType, int project,
                          String invoiceTitle, String email, String optional);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showIssueSuccess();

        void showIssueError( String msg);
    }
}
