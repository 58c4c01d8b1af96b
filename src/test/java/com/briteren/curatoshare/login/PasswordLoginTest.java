/*
 * Walks the password sign-in from the first launch. A wrong password gives a toast and leaves the
 * user signed out. The right one leads to IdentitySelectActivity, and after OK the Me tab shows
 * the user, with id 10001 stored. The test then backs out of the app and starts a second Device to
 * check that the signed-in state survives a new launch.
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PasswordLoginTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A wrong password is refused; the right one signs in, the identity is chosen, Mine shows the user, and still does at the next launch. */
    @Test
    public void phoneAndPasswordSignInThroughTheIdentityChoice() throws Exception {
        Device device = new Device().startApp();
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "tap Use password",
                "type ed_code_login_account 13800138000", "tap cb_agreement", "type ed_password wrong",
                "tap Log in");
        assertEquals("Wrong account or password", device.newToast());
        assertFalse(UserPrefs.getInstance().isLoggedIn());

        User.play(device, "type ed_password Curato2026", "tap Log in");
        assertEquals(IdentitySelectActivity.class, device.current().getClass());
        // After OK the Me tab is opened, so the name check below reads that tab's texts.
        User.play(device, "tap OK", "tap Me");

        assertEquals(MainActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("小明"));
        assertEquals("10001", UserPrefs.getInstance().getId());

        // The next launch starts signed in (left after the Me tab's guide has come up).
        device.pause(Duration.ofSeconds(1));
        // Back is pressed until the device reports itself closed, however many screens are
        // stacked, so the app is fully left before the second Device starts.
        while (!device.isClosed()) {
            device.back();
        }
        Device again = new Device().startApp();
        User.play(again, "tap Me");
        again.pause(Duration.ofSeconds(1));
        assertTrue(again.texts().contains("小明"));
    }
}
