package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.BrowseListBean;

import java.util.ArrayList;
import java.util.Map;

public interface BrowseListContract {

    interface View2 extends BaseView<Presenter> {
        void showBrowseList(BrowseListBean browseListBean);

        void showMessage(String msg);

        void showDeleteError(String error);

        void showNetworkError(String toast);

        void onRecordsDeleted();
    }

    /**
     * PopupCallback adds reloadFirstPage and loadNextPage, which the presenter uses to reload page one or
     * fetch the next page.
     */
    interface Presenter extends BasePresenter, PopupCallback {
        void loadBrowseList(Context context);

        void deleteBrowseRecords(Context context, ArrayList<Map<String, String>> list);
    }
}
