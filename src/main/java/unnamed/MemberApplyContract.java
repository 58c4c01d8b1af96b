/*
 * Declares a presenter that loads member application info and submits an application, and a view
 * with separate callbacks for the loaded info, a load failure, a submit failure and a successful
 * submit.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.HMemberApplyBean;

public interface MemberApplyContract {

    interface Presenter extends BasePresenter {
        void loadInfo(Context context);

        /**
         * Seven string parameters, so swapping two still compiles;
         * implementations and callers must keep this order.
         */
        void submitMemberApply(Context context, String name, String idCard, String countryCode, String phone,
                               String company, String position, String content);
    }

    interface View2 extends ResultCallback<Presenter> {

        void showInfo(HMemberApplyBean memberInfoBean);

        void onInfoLoadFailed(String errorMsg);

        void onSubmitFailed(String errorMsg);

        void onApplySubmitted();
    }
}
