package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.InvoiceTitleListBean;

public interface InvoiceTitleContract2 {

    interface View2 extends BaseView<Presenter> {
        void onTitleDeleted();
        void onDefaultTitleSet();
        void showTitles(InvoiceTitleListBean invoiceTitleListBean);
        void showMessage(String msg);

        void showDeleteError(String msg);

        void showSetDefaultError(String msg);

        void showError(String msg);
    }

    /**
     * This presenter also receives PopupCallback's reloadFirstPage and loadNextPage. The list presenters in
     * this package use those to reload page one or page forward.
     */
    interface Presenter extends BasePresenter, PopupCallback {
        void loadTitles(Context context, int pageSize);

        void setDefaultTitle(Context context, String id, int defaultType);

        void deleteTitle(Context context, String titleId);
    }
}
