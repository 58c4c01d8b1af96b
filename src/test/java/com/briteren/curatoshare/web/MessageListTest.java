/*
 * Checks that a push opened with messageType 2 shows the system messages list holding only
 * messages of that type, and that tapping one marks it read in the stub backend. After the tap,
 * the server's messages array is searched by id for the tapped message.
 */
package com.briteren.curatoshare.web;

import com.briteren.curatoshare.activity.push.SystemPushActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MessageListTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The system messages list shows only that type, and a first tap marks a message read. */
    @Test
    public void systemMessagesListAndMarkRead() throws Exception {
        BackendServer server = SignedIn.server("10002");
        Device device = new Device().startApp();
        device.push("opened", "{\"type\": 6, \"messageType\": 2}");
        // Opening the push goes straight to the system messages list.
        assertEquals(SystemPushActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("Privacy policy updated"));
        assertTrue(device.texts().contains("Welcome aboard"));
        // A message of another type must be left out of this list.
        assertFalse(device.texts().contains("City Glow is open"));
        device.tap("Privacy policy updated");
        for (JsonElement m : server.data.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals("m2")) {
                // The tapped message must be at status 0 after the first tap; if no message has id
                // m2, the loop checks nothing.
                assertEquals(0, m.getAsJsonObject().get("status").getAsInt());
            }
        }
    }
}
