/*
 * Follows the SMS sign-in for a registered phone. Get code opens SendSMSActivity, and the server
 * holds no code under CN:<phone> until the Verify tap. A wrong code gives a toast, and the issued
 * one leads through IdentitySelectActivity to MainActivity, signed in.
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.activity.login.SendSMSActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SmsLoginTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A registered phone gets a code after the web check; a wrong code is refused, the sent one signs in. */
    @Test
    public void registeredPhoneSignsInWithTheSentCode() throws Exception {
        BackendServer server = BackendServer.start();
        Device device = new Device().startApp();
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "type ed_code_login_account 13800138000",
                "tap cb_agreement", "tap Get code");
        assertEquals(SendSMSActivity.class, device.current().getClass());
        // No code exists yet, because the check page must be passed before the server sends one.
        assertNull(server.codes.get("CN:13800138000"));
        User.play(device, "tap 验证 / Verify");

        String code = server.codes.get("CN:13800138000");
        // Same wrong-code choice as in the image code test: 1111 if the issued code is 0000, else
        // 0000, so the typed code never matches.
        User.play(device, "type input_sms_code " + (code.equals("0000") ? "1111" : "0000"));
        assertEquals("Wrong verification code", device.newToast());
        // No confirm tap follows, so entering the right code by itself has to carry the user on to
        // the identity choice.
        User.play(device, "type input_sms_code " + code);

        assertEquals(IdentitySelectActivity.class, device.current().getClass());
        User.play(device, "tap OK");
        assertEquals(MainActivity.class, device.current().getClass());
        assertTrue(UserPrefs.getInstance().isLoggedIn());
    }
}
