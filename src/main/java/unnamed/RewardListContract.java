/*
 * Declares the presenter that loads the reward list page by page and the view that shows each page
 * or an error text.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.RewardListBean;

public interface RewardListContract {

    interface Presenter extends BasePresenter, PopupCallback {
        void loadRewards(Context context);
    }

    /**
     * showError receives both failed server replies and transport errors.
     */
    interface View extends ResultCallback<Presenter> {

        void showRewards(RewardListBean rewardListBean);

        void showError(String msg);
    }
}
