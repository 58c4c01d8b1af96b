/*
 * Checks the manual update check on the update screen. A page push leads to a member button that
 * opens UpdateActivity. A first check finds nothing newer and says so with a toast. After a
 * version is added to the stub backend, a second check on the same screen downloads it, so each
 * check has to ask the server again instead of reusing its first answer.
 */
package com.briteren.curatoshare.web;

import com.briteren.curatoshare.activity.common.UpdateActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CheckUpdateTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The update check by hand: a page's member button opens the update screen; on the latest version it says so, then a newer one downloads. */
    @Test
    public void checkForUpdateByHand() throws Exception {
        BackendServer server = SignedIn.server("10002");
        Device device = new Device().startApp();
        // The push opens a web page whose address is built from the curatoshare.serviceUrl
        // property; the next tap targets a button on that page.
        device.push("opened", "{\"type\": 5, \"identityType\": 1, \"url\": \"" + System.getProperty("curatoshare.serviceUrl") + "/pages/selection-2.html\"}");
        device.tap("查看会员权益");
        assertEquals(UpdateActivity.class, device.current().getClass());
        device.tap("Check for updates");
        // With no newer version stored yet, the first check ends in this toast and nothing
        // downloads.
        assertEquals("You are on the latest version", device.newToast());
        server.data.getAsJsonArray("appVersions").add(JsonParser.parseString("{\"id\": 2, \"clientType\": \"android\","
                + " \"versionName\": \"1.1.0\", \"versionCode\": 2, \"url\": \"/pages/download.html\"}"));
        device.tap("Check for updates");
        // Three seconds of device time let the download finish before its message is looked for.
        device.pause(Duration.ofSeconds(3));
        assertTrue(device.texts().toString(), device.texts().contains("Download complete"));
    }
}
