package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceTitleListBean;

public interface InvoiceTitleContract2 {

    interface View2 extends BaseView<Presenter> {
        void showLoading();
        void hideLoading();
        void showTitles(InvoiceTitleListBean invoiceTitleListBean);
        void onQuery(String toast);

        void isScreenshotPath(String error);

        void showNetworkError(String toast);

        void showSaveFailure(String error);
    }

    /**
     * This presenter also receives PopupCallback's reloadFirstPage and loadNextPage. The list presenters in
     * this package use those to reload page one or page forward.
     */
    interface Presenter extends BasePresenter, PopupCallback {
        void loadTitles(Context context, int status);

        void saveTitle(Context context, String headerName, int invoiceType);

        void deleteTitle(Context context, String titleId);
    }
}
