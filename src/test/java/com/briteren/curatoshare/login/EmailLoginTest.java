/*
 * Checks e-mail login. The keyboard row switches to e-mail mode, and an address without a
 * top-level domain is refused and leaves the user signed out. A full address then signs in and
 * shows the account's name under Me.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class EmailLoginTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The e-mail mode (from the keyboard's row) checks the address, then signs a one-identity user straight in. */
    @Test
    public void emailAndPasswordSignIn() throws Exception {
        Device device = new Device().startApp();
        // In e-mail mode the address goes into ed_password_login_account, and the agreement box is
        // ticked before Log in is tapped.
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "tap ed_code_login_account",
                "tap btn_keyboard_email", "type ed_password_login_account lihua@example", "tap cb_agreement",
                "type ed_password Lihua2026", "tap Log in");
        assertTrue(device.texts().contains("Please enter a valid email"));
        assertFalse(UserPrefs.getInstance().isLoggedIn());

        // Only the address is retyped; the password typed earlier stays in its field.
        User.play(device, "type ed_password_login_account lihua@example.com", "tap Log in", "tap Me");

        assertEquals(MainActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("Li Hua"));
    }
}
