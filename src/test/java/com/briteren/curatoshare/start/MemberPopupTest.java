/*
 * Adds a member-level alert for customer 10001 and starts the app twice. The first launch shows
 * the member name, and after backing out until the app closes, a second launch must not show it
 * again.
 */
package com.briteren.curatoshare.start;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberPopupTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aMemberAlertOnTheServerPopsUpOnceForItsCustomer() throws Exception {
        BackendServer server = SignedIn.server();
        JsonObject alert = new JsonObject();
        alert.addProperty("customerId", "10001");
        alert.addProperty("memberLevel", 2);
        alert.addProperty("memberName", "Gold member");
        alert.addProperty("freeType", 1);
        alert.addProperty("freeDay", 3);
        server.data.getAsJsonArray("memberAlerts").add(alert);

        Device device = new Device().startApp();
        assertTrue(String.join("|", device.texts()).contains("Gold member"));

        // Back is repeated until the app closes, however many screens or dialogs are open.
        while (!device.isClosed()) {
            device.back();
        }
        // The alert is still on the backend, so its absence on this new launch cannot come from a
        // missing alert.
        Device again = new Device().startApp();
        assertFalse(String.join("|", again.texts()).contains("Gold member"));
    }
}
