/*
 * Declares the send history pairing: the presenter loads by context and an int type, and the view
 * receives a SendHistoryListBean, a message or an error text.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.benefit.SendHistoryListBean;

public interface SendHistoryContract {
    interface Presenter extends BasePresenter, PopupCallback {
        void loadSendHistory(Context context, int type);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showSendHistory(SendHistoryListBean sendHistoryListBean);

        void showMessage(String msg);

        void showError(String msg);
    }
}
