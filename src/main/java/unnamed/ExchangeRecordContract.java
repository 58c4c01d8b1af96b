package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.ExchangeRecordBean;

public interface ExchangeRecordContract {

    interface Presenter extends BasePresenter, PopupCallback {
        void loadRecords(Context context);
    }

    /**
     * showMessage receives failed or empty server replies; showError receives transport errors.
     */
    interface View extends ResultCallback<Presenter> {

        void showRecords(ExchangeRecordBean recordBean);

        void showMessage(String msg);

        void showError(String msg);
    }
}
