package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.HMemberApplyBean;

public interface MemberApplyContract {

    interface Presenter extends BasePresenter {
        void loadInfo(Context context);

        /**
         * Seven string parameters, corporationFlag included, so swapping two still compiles;
         * implementations and callers must keep this order.
         */
        void submitMemberApply(Context context, String applyReason, String name, String phoneNumber, String corporationFlag,
                               String corporationName, String department, String position);
    }

    interface View2 extends ResultCallback<Presenter> {

        void showInfo(HMemberApplyBean memberInfoBean);

        void onInfoLoadFailed(String errorMsg);

        void onSubmitFailed(String errorMsg);

        void onApplySubmitted();
    }
}
