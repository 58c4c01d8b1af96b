package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.ExchangeRecordBean;

public interface ExchangeRecordContract {

    interface Presenter extends BasePresenter, PopupCallback {
        void loadRecords(Context context);
    }

    /**
     * onQuery receives failed or empty server replies; isScreenshotPath receives transport errors.
     */
    interface View extends ResultCallback<Presenter> {

        void showRecords(ExchangeRecordBean recordBean);

        void onQuery(String msg);

        void isScreenshotPath(String errorMsg);
    }
}
