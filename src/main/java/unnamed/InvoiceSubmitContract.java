package unnamed;

import android.content.Context;

/**
 * Contract for adding, updating and deleting invoice titles, with a view callback for each
 * outcome.
 */
public interface InvoiceSubmitContract {

    interface View2 extends ResultCallback<Presenter>  {

        void shareScreenshot();

        void isScreenshotPath(String e);

        void showUpdateError(String e);

        void showDeleteError(String e);

        void registerScreenshotObserver();

        void unregisterScreenshotObserver();

    }

    interface Presenter extends BasePresenter {

        /**
         * The presenter leaves blank optional fields out of the request. name, email and def are
         * always sent.
         */
        void submitInvoice(Context CC, int type, String name, String taxNo, String address, String tel, String deposit, String accountNo, String email, int def);

        /**
         * Takes the same fields as submitInvoice, plus the id of the record to change.
         */
        void updateInvoice(Context CC, String id, int type, String name, String taxNo, String address, String tel, String deposit, String accountNo, String email, int def);

        void deleteInvoice(Context CC, String id);

    }

}
