/*
 * Sends three opened-notification pushes through Device.push and checks which activity each lands
 * on. Device.push hands the JSON to the app's PushReceiver and reports the current screens as the
 * running task.
 */
package com.briteren.curatoshare.web;

import com.briteren.curatoshare.activity.common.IdentityMsgActivity;
import com.briteren.curatoshare.activity.common.WebViewActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.shop.SignedIn;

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
public class PushTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** Each push lands on the screen it names; one for an enterprise identity asks to switch first. */
    @Test
    public void pushesLandOnTheirScreens() throws Exception {
        SignedIn.server();
        Device device = new Device().startApp();
        // Type 5 carries a page URL whose base comes from the curatoshare.serviceUrl system
        // property; Device reads that page, and its text is checked.
        device.push("opened", "{\"type\": 5, \"identityType\": 1, \"url\": \"" + System.getProperty("curatoshare.serviceUrl") + "/pages/selection-2.html\"}");
        assertEquals(WebViewActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("共享工位的一天"));
        device.push("opened", "{\"type\": 2, \"identityType\": 1}");
        assertEquals(OrderManagerActivity.class, device.current().getClass());
        // This push has the same type as the one before and differs only in identityType, so
        // identityType alone picks this landing screen.
        device.push("opened", "{\"type\": 2, \"identityType\": 10}");
        assertEquals(IdentityMsgActivity.class, device.current().getClass());
    }
}
