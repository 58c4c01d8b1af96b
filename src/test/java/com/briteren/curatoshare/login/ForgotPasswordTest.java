/*
 * Checks password reset by code. From password login, Forgot password takes a phone number, the
 * code from the stub server opens the reset page, and the new password signs the user in. The
 * stored password is then compared with the SHA-256 hex of the new one, computed by sha256.
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ForgotPasswordTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The reset code leads to the forgot-password page; the new password is saved and signs in. */
    @Test
    public void aForgottenPasswordIsResetByCodeAndSignsIn() throws Exception {
        BackendServer server = BackendServer.start();
        Device device = new Device().startApp();
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "tap Use password", "tap cb_agreement",
                "tap Forgot password?", "type phone_input 13800138000", "tap Next", "tap 验证 / Verify");
        // Codes for phones are keyed by region and number, here "CN:13800138000".
        User.play(device, "type input_sms_code " + server.codes.get("CN:13800138000"));
        assertTrue(device.texts().contains("Forgot password"));
        User.play(device, "type password_input Newpass2026", "tap OK");
        assertEquals("Password reset", device.newToast());
        User.play(device, "tap Me");

        assertEquals(MainActivity.class, device.current().getClass());
        assertTrue(UserPrefs.getInstance().isLoggedIn());
        assertTrue(device.texts().contains("小明"));
        // The first customer in the server data is expected to own this phone, and its JSON text
        // must contain the hashed password.
        assertTrue(server.data.getAsJsonArray("customers").get(0).toString()
                .contains("\"password\":\"" + sha256("Newpass2026")));
    }

    /**
     * Hashes the UTF-8 bytes and writes each of the 32 digest bytes as two lower-case hex digits,
     * 64 characters in all. %02x keeps leading zeros, so 10 becomes 0a, and it maps a negative
     * byte such as -1 to ff.
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
