/*
 * Password scenarios against one stub backend started once for the class. One changes the password
 * by giving the old one; the other resets it by phone code while signed in. Both read the stored
 * password from the first customer record before and after, and require that it changed.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PasswordTest {
    /**
     * Shared by both tests and started before any device is created.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = BackendServer.start();
    }

    /**
     * Prepares the backend for the given customer, then launches the app on a new device.
     */
    private static Device signedIn(String customerId) throws Exception {
        SignedIn.server(customerId);
        return new Device().startApp();
    }

    /** A wrong old password is refused; the right one lets a new password be set, and the app asks to sign in again. */
    @Test
    public void thePasswordIsChangedWithTheOldOne() throws Exception {
        Device device = signedIn("10001");
        com.google.gson.JsonObject me = server.data.getAsJsonArray("customers").get(0).getAsJsonObject();
        String old = me.get("password").getAsString();
        // The same field is reused: pwd_input_confirm takes the old password on the first step and
        // the repeated new one on the second.
        User.play(device, "tap Me", "tap Settings", "tap Change password", "type pwd_input_confirm Wrong2026", "tap Next");
        assertEquals("The old password is wrong", device.newToast());
        User.play(device, "type pwd_input_confirm Curato2026", "tap Next",
                "type pwd_input_01 Newpass2026", "type pwd_input_confirm Newpass2026", "tap OK");
        assertEquals("Password reset", device.newToast());
        assertEquals(com.briteren.curatoshare.activity.login.LoginActivity.class, device.current().getClass());
        // The password is read again from the same record object after the change and must differ.
        assertNotEquals(old, me.get("password").getAsString());
    }

    /** Forgotten while signed in, the password is reset by a code to the phone. */
    @Test
    public void thePasswordIsResetByCodeWhileSignedIn() throws Exception {
        // Here the old password is read before the app is started.
        com.google.gson.JsonObject me = server.data.getAsJsonArray("customers").get(0).getAsJsonObject();
        String old = me.get("password").getAsString();
        Device device = signedIn("10001");
        User.play(device, "tap Me", "tap Settings", "tap Change password", "tap Forgot password", "tap 验证 / Verify");
        // The code comes from the server's record of codes sent to that number, so the test never
        // has to guess it.
        User.play(device, "type input_sms_code " + server.codes.get("CN:13800138000"), "type password_input Reset2026", "tap OK");

        assertEquals("Password changed", device.newToast());
        assertNotEquals(old, me.get("password").getAsString());
    }
}
