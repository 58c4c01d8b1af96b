/*
 * Declares the online inquiry exchange: InquiryModel sends a verification code and submits the
 * inquiry, and InquiryView receives the sent and submitted notices, server messages and error
 * text.
 */
package unnamed;

import android.content.Context;

/**
 * 在线咨询调用契约类
 */
public interface InquiryContract {
    interface InquiryView extends ResultCallback<InquiryModel> {
        void showError(String msg);

        void showMessage(String msg);

        void onVerifyCodeSent();

        void onInquirySubmitted();
    }

    interface InquiryModel extends BasePresenter {
        void sendVerifyCode(Context context, String mobile, String countryIsoCode);

        void submitInquiry(Context context, String username, String mobile, String countryIsoCode, String city, String date, String verifyCode, String content, String fieldType);
    }
}
