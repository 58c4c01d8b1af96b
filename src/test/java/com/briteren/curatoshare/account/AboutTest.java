/*
 * A Robolectric scenario for the about page on a 360×740 dp screen, driven by scripted taps.
 */
package com.briteren.curatoshare.account;

import android.content.Intent;

import com.briteren.curatoshare.activity.common.WebViewActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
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
public class AboutTest {
    /** The about page shows the version, calls the hotline once the phone permission is allowed, opens the agreement, and asks a guest to log in for feedback. */
    @Test
    public void aboutShowsVersionHotlineAgreementAndFeedback() throws Exception {
        // No signed-in session is prepared, which is why the feedback row ends on the login
        // screen.
        stubserver.BackendServer.start();
        Device device = new Device().startApp();
        User.play(device, "tap Agree", "tap Me", "tap About us");
        assertTrue(device.texts().contains("Version 1.0.0"));
        User.play(device, "tap about_phone", "tap Settings");
        // The newest intent sent out of the app must be a call action to the hotline number.
        Intent call = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008000000", call.getDataString());

        User.play(device, "tap about_agreement");
        assertEquals(WebViewActivity.class, device.current().getClass());
        // The agreement opens in the shared web view activity, and the check is on its Chinese
        // title text.
        assertTrue(device.texts().contains("用户服务协议"));
        User.play(device, "back", "tap about_feedback");
        assertEquals(LoginActivity.class, device.current().getClass());
    }
}
