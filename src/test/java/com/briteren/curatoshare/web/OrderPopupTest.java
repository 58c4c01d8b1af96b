/*
 * Checks the check-in pop-up that an order push opens. The test stores a booked order in the stub
 * backend and pushes a message naming it. It then waits for the order and its field's Wi-Fi
 * details to load, and accepts. Acceptance is checked on the very JsonObject the test stored,
 * since the server changes it in place, and by the pop-up's buttons going away.
 */
package com.briteren.curatoshare.web;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class OrderPopupTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** An order push shows the order's check-in pop-up with its field's Wi-Fi; accepting stops the reminders. */
    @Test
    public void orderPushShowsCheckInAndWifiThenAccept() throws Exception {
        BackendServer server = SignedIn.server();
        JsonObject order = new JsonObject();
        order.addProperty("id", "18001");
        order.addProperty("customerId", "10001");
        order.addProperty("fieldId", "1011");
        order.addProperty("rentType", "10");
        order.addProperty("bookDate", "2026-12-20");
        order.addProperty("startTime", "14:00");
        order.addProperty("endTime", "16:00");
        order.addProperty("status", "notUse");
        // The order has to be in the server's data before the push, because the pop-up fetches it
        // by the orderId in the message.
        server.data.getAsJsonArray("orders").add(order);
        Device device = new Device().startApp();
        device.push("message", "{\"type\": 2, \"orderId\": \"18001\", \"pushTimes\": 1}");
        // Six seconds first, then up to twenty one-second steps until the Wi-Fi text hc-live-2026
        // shows; the loop stops early once it appears.
        device.pause(Duration.ofSeconds(6));
        for (int i = 0; i < 20 && !device.texts().contains("hc-live-2026"); i++) {
            device.pause(Duration.ofSeconds(1)); // the order and its Wi-Fi arrive by two requests
        }
        assertTrue(device.texts().containsAll(List.of("Huacheng Live Studio A", "C18001", "Huacheng-Live", "hc-live-2026",
                "Wi-Fi: use the 5G network for streaming", "Accept order", "Decline order")));
        // The stored bookDate, startTime and endTime are shown in a new format, so only the start
        // of that line is matched.
        assertTrue(device.texts().stream().anyMatch(t -> t.startsWith("2026/12/20 14:00 - 16:00")));
        device.tap("Accept order");
        // Accepting sets remindCancelled on the stored order, which is how the reminders stop.
        assertTrue(order.get("remindCancelled").getAsBoolean());
        // Once accepted, the pop-up no longer offers its Accept order button.
        assertFalse(device.texts().contains("Accept order"));
    }
}
