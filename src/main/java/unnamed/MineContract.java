/*
 * Declares the view and presenter for a profile screen that loads user info, order counts and a
 * customer's equities. Each has its own error callback, and an empty equity list has a callback of
 * its own.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.EquityItemBean;
import com.briteren.curatoshare.bean.mine.OrderCountBean;
import com.briteren.curatoshare.bean.mine.UserInfoBean;

import java.util.ArrayList;

public interface MineContract {
    interface View2 extends BaseView<Presenter> {
        void showUserInfo(UserInfoBean userInfo);

        void showOrderCount(OrderCountBean orderCount);

        void showUserInfoError(String msg);

        void showEquities(ArrayList<EquityItemBean> equities);

        void showEquityError(String error);

        void showOrderCountError(String msg);

        /**
         * Used for server refusals as well as for a null or empty list.
         */
        void showNoEquities();
    }

    interface Presenter extends BasePresenter {
        void loadUserInfo(Context context);

        void loadOrderCount(Context context);

        void loadEquities(Context context, String customerId);
    }
}
