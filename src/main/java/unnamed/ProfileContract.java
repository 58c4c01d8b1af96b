package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.UserInfoBean;

import java.io.File;

public interface ProfileContract {
    /**
     * View2 has a separate error callback for the avatar, the nickname, the gender and other
     * single fields.
     */
    interface View2 extends BaseView<Presenter> {
        void showProfile(UserInfoBean info);

        void showAvatarError(String msg);

        void showNicknameError(String msg);

        void showGenderError(String msg);

        void showFieldError(String msg);

        void onProfileUpdated();
    }

    interface Presenter extends BasePresenter {
        void loadProfile(Context context);

        /**
         * Carries a photo file together with the text fields. Gender is an int and birthday is a
         * string.
         */
        void updateProfile(Context context, File photo, String nickname, int gender, String birthday, String address);

        void updateField(Context context, String field, String value);
    }
}
