/*
 * Checks the login screen's country picker and agreement links. Each step is given to User.play as
 * a string such as "tap X", "type id text" or "back".
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.activity.common.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CountryAndAgreementTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A picked country sets the dialling code and the number rule; the agreement links open their pages. */
    @Test
    public void countryCodeAndAgreementPages() throws Exception {
        Device device = new Device().startApp();
        // Picking the region replaces +86 with +852. The three-digit number then fails that
        // region's rule when Get code is tapped with the agreement ticked.
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "tap +86", "tap Hong Kong, China",
                "type ed_code_login_account 123", "tap cb_agreement", "tap Get code");
        assertTrue(device.texts().toString(), device.texts().contains("+852"));
        assertTrue(device.texts().contains("Please enter a valid phone number"));

        User.play(device, "tap User Agreement");
        // Each agreement link opens WebViewActivity and is checked by the page's own title text;
        // back returns to the login screen for the second link.
        assertEquals(WebViewActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("用户服务协议"));
        User.play(device, "back", "tap Privacy Policy");
        assertTrue(device.texts().contains("隐私政策"));
    }
}
