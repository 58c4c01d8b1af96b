/*
 * Checks the set-password flow for a customer whose stored password is blanked first. A too-short
 * entry is refused, and the server is expected to keep a SHA-256 hash rather than the typed text.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SetPasswordTest {
    /** An account made without a password gets one from the settings; a too short one is refused first. */
    @Test
    public void aPasswordIsSetOnAnAccountWithoutOne() throws Exception {
        Device device = Session.start("10002");
        Session.customer("10002").addProperty("password", "");
        User.play(device, "tap Me", "tap Settings");
        assertTrue(device.texts().contains("Set password"));
        User.play(device, "tap set_password", "type password_input abc", "tap submit_button");
        // abc is three characters, below the stated 6-20 range, so the error text must appear
        // before any valid attempt.
        assertTrue(device.texts().contains("The password must be 6-20 letters and digits"));
        User.play(device, "type password_input Newpass2026", "tap submit_button");

        assertEquals("Password set", device.newToast());
        assertTrue(device.texts().contains("Change password"));
        // The expected value is the SHA-256 digest as 64 lowercase hex digits. BigInteger with
        // signum 1 reads the bytes as unsigned, and %064x restores leading zeros that the number
        // would otherwise drop.
        assertEquals(String.format("%064x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("SHA-256").digest("Newpass2026".getBytes()))), Session.customer("10002").get("password").getAsString());
    }
}
