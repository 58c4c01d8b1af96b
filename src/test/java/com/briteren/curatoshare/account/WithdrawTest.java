/*
 * Follows an ambassador's withdrawal in Chinese, from the SMS code into the real-name check. The
 * test uploads both sides of the ID card and submits a name and ID number. Success is judged by
 * the result screen, by its first text, and by the newest certificate record holding the ID number
 * with PENDING status.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.activity.mine.transfer.TransferVerifyResultActivity;
import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.LanguageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WithdrawTest {
    /** An ambassador's withdrawal asks for the phone's code, then the real-name check with both sides of the ID card, which waits for review. */
    @Test
    public void withdrawalLeadsThroughTheRealNameCheck() throws Exception {
        // The language is switched before the app starts, so the taps can match the Chinese
        // labels.
        LanguageManager.getInstance().applyLanguage(RuntimeEnvironment.getApplication(), LanguageManager.chineseTag, true);
        Device device = Session.start("15001");
        User.play(device, "tap 我的", "tap mine_btn_withdraw", "tap 发送验证码");
        // The code is read from the server's codes map under a country and phone key, so the typed
        // value is whatever the server just issued.
        User.play(device, "type input_sms_code " + BackendServer.start().codes.get("CN:13900139000"));
        // The class is compared by name because the authentication screen's class is not imported
        // here.
        assertEquals("com.briteren.curatoshare.activity.mine.transfer.AuthenticationActivity", device.current().getClass().getName());
        User.play(device, "tap ly_add_front", "tap 前往", "tap 拍照", "tap 去设置", "tap rly_add_verse", "tap 拍照",
                "type et_account 王芳", "type et_verification_code 11010519900307123X", "tap btn_submit");

        assertEquals(TransferVerifyResultActivity.class, device.current().getClass());
        com.google.gson.JsonArray certificates = BackendServer.start().data.getAsJsonArray("certificates");
        // The last element is taken as the record this submit created. It is serialised so that a
        // failing assertion prints the whole record.
        String certificate = certificates.get(certificates.size() - 1).toString();
        assertTrue(certificate, certificate.contains("\"idCardNumber\":\"11010519900307123X\"") && certificate.contains("PENDING"));
        assertEquals("认证资料审核中", device.texts().get(0));
    }
}
