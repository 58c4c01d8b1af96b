/*
 * Receives the login screen's outcomes and the choice taken, with the privacy or security-phone
 * flag.
 */
package unnamed;

public interface LoginUiCallback {
    void onBackClick();

    void onLoginResult(boolean success);

    void onAgreementClick(boolean securityPhoneRequested);

    void onWechatClick(boolean privacyChecked);

    void onQqClick(boolean privacyChecked);

    void onPhoneClick(boolean securityPhoneRequested);
}
