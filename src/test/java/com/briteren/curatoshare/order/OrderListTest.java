/*
 * Checks the signed-in customer's orders by status tab against the stub backend's JSON data, which
 * the test edits before launch and reads back after a delete. signedIn() is the shared entry point
 * that the other order tests import: it seeds the stub through SignedIn.server(), starts the app
 * and opens the Me tab. The test walks the Payment due, Cancelled and Completed tabs. It deletes a
 * cancelled order, is refused when deleting an unpaid one, and books again from a completed one.
 */
package com.briteren.curatoshare.order;

import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My field orders by status, and the actions on one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class OrderListTest {
    /**
     * Seeds the stub as signed in, starts the app, taps Me and waits one second; callers go on
     * from the Me tab.
     */
    static Device signedIn() throws Exception {
        SignedIn.server();
        Device device = new Device().startApp();
        device.tap("Me");
        device.pause(Duration.ofSeconds(1));
        return device;
    }

    @Test
    public void ordersByStatusDeleteOnlyAFinishedOneAndBookAgain() throws Exception {
        // the customer's orders are the four of this area (13001-13004), without the refund area's
        for (java.util.Iterator<com.google.gson.JsonElement> held = BackendServer.start().data.getAsJsonArray("orders").iterator(); held.hasNext(); ) {
            // Any id starting with 135 is dropped, e.g. 13500 goes and 13004 stays.
            if (held.next().getAsJsonObject().get("id").getAsString().startsWith("135")) {
                held.remove();
            }
        }
        Device device = signedIn();
        device.tap("Payment due");
        assertEquals("OrderManagerActivity", device.current().getClass().getSimpleName());
        assertTrue(screen(device), screen(device).contains("Awaiting payment|Live studio|Huacheng Live Studio A|2027/01/20 14:00-16:00"));
        device.tap("Cancelled");
        device.pause(Duration.ofSeconds(1));
        assertTrue(screen(device).contains("Cancelled|Live studio|Bund Riverside Live Studio|2026/12/05 15:00-17:00"));

        // press on the row, then Delete, then OK is the route to delete an order from the list.
        device.press("Bund Riverside Live Studio");
        device.tap("Delete");
        device.pause(Duration.ofSeconds(1));
        device.tap("OK");
        assertFalse(screen(device), screen(device).contains("Bund Riverside Live Studio"));
        // The delete reaches the stub: the serialized orders array no longer contains 13004.
        assertTrue(BackendServer.start().data.getAsJsonArray("orders").toString().indexOf("13004") < 0);

        device.tap("Payment due");
        device.pause(Duration.ofSeconds(1));
        device.press("Huacheng Live Studio A");
        device.tap("Delete");
        device.pause(Duration.ofSeconds(1));
        device.tap("OK");
        // An order still awaiting payment is not deleted; the refusal comes as a toast.
        assertEquals("An order in progress can't be deleted", device.newToast());
        device.tap("Completed");
        device.pause(Duration.ofSeconds(1));
        // A completed row shows its time with the (Beijing) suffix, followed by its Request
        // invoice and Review actions.
        assertTrue(screen(device), screen(device).contains("2026/11/20 09:00-11:00 (Beijing)|Request invoice|Review"));
        device.tap("Book again");
        assertEquals("BookActivity", device.current().getClass().getSimpleName());
        // Book again opens the booking screen for the completed order's venue.
        assertTrue(screen(device).contains("West Bund Gallery Hall"));
    }
}
