package unnamed;

/**
 * Each boolean is the presenter's privacy or security-phone flag at the moment of the event.
 */
public interface LoginUiCallback {
    void onLoginFinished();

    void onLoginResult(boolean show);

    void onAgreementClick(boolean show);

    void onWechatClick(boolean show);

    void onQqClick(boolean show);

    void onPhoneClick(boolean show);
}
