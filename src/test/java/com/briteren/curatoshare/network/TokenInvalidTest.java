/*
 * Checks that when the server rejects the stored token, the app drops the login and opens
 * LoginActivity flagged with isTokenInvalid.
 */
package com.briteren.curatoshare.network;

import com.briteren.curatoshare.activity.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;
import unnamed.PolicyManager;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TokenInvalidTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aRefusedTokenLogsOutAndOpensLogin() throws Exception {
        // Marked beforehand, unlike the other tests that tap Agree, so the first tap can go
        // straight to Me.
        PolicyManager.getInstance().markPolicyShown();
        Device device = new Device().startApp();
        UserPrefs.getInstance().setLoggedIn(true);
        UserPrefs.getInstance().setToken("a-token-the-server-never-gave");

        // device.tap is used directly, without the one-second pause User.play puts before each
        // step.
        device.tap("Me");

        assertEquals(LoginActivity.class, device.current().getClass());
        assertTrue(device.current().getIntent().getBooleanExtra("isTokenInvalid", false));
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }
}
