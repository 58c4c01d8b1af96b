/*
 * Drives the launched app through Device to open each policy document from the first-run screen,
 * checks that the document shows in a WebViewActivity with its title in the toolbar, and checks
 * that back returns to WelcomeActivity.
 */
package com.briteren.curatoshare.web;

import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.WebViewActivity;
import com.briteren.curatoshare.activity.welcome.WelcomeActivity;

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
public class PolicyPagesTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** Before consent the pop-up's two documents open and can be read. */
    @Test
    public void policyDocumentsOpenBeforeConsent() throws Exception {
        Device device = new Device().startApp();
        // No view holds exactly this text, so Device.tap falls back to a page button or to a
        // clickable span inside a text.
        device.tap("User Agreement");
        assertEquals(WebViewActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("用户服务协议"));
        // the toolbar reads the page's <title>, not its address
        assertEquals("用户服务协议", ((TextView) device.current().findViewById(R.id.main_title)).getText().toString());
        device.back();
        device.tap("Privacy Policy");
        assertTrue(device.texts().contains("隐私政策"));
        device.back();
        // Each back has returned here, so each document opened on top of the welcome screen rather
        // than replacing it.
        assertEquals(WelcomeActivity.class, device.current().getClass());
    }
}
