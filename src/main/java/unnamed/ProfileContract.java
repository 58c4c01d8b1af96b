package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.UserInfoBean;

import java.io.File;

public interface ProfileContract {
    /**
     * View2 has a separate error callback for loading the profile, updating it and updating the
     * enterprise nickname.
     */
    interface View2 extends BaseView<Presenter> {
        void showProfile(UserInfoBean info);

        void showProfileError(String msg);

        void showProfileUpdateError(String msg);

        void onNickNameUpdated(String nickName);

        void showNickNameUpdateError(String msg);

        void onProfileUpdated();
    }

    interface Presenter extends BasePresenter {
        void loadProfile(Context context);

        /**
         * Carries a photo file together with the text fields. Gender is an int and birthday is a
         * string.
         */
        void updateProfile(Context context, File photo, String nickname, int gender, String birthday, String address);

        void updateNickName(Context context, String customerId, String nickName);
    }
}
