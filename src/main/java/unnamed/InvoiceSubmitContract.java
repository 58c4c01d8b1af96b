/*
 * The view and presenter pair for adding, updating and deleting invoice titles. Each action has
 * its own success callback and its own error callback carrying a message.
 */
package unnamed;

import android.content.Context;

public interface InvoiceSubmitContract {

    interface View2 extends ResultCallback<Presenter>  {

        void onTitleDeleted();

        void showAddError(String msg);

        void showUpdateError(String msg);

        void showDeleteError(String msg);

        void onTitleAdded();

        void onTitleUpdated();

    }

    interface Presenter extends BasePresenter {

        /**
         * type and def are sent as their decimal strings. The five fields between taxNo and
         * accountNo are optional in InvoiceSubmitPresenter and are left out when blank.
         */
        void addInvoiceTitle(Context context, int type, String name, String taxNo, String address, String tel, String deposit, String accountNo, String email, int def);

        /**
         * Takes the same fields as addInvoiceTitle, plus the id of the record to change.
         */
        void updateInvoiceTitle(Context context, String id, int type, String name, String taxNo, String address, String tel, String deposit, String accountNo, String email, int def);

        void deleteInvoiceTitle(Context context, String id);

    }

}
