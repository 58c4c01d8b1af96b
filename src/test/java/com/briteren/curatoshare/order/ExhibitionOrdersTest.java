/*
 * Starts from OrderListTest.signedIn and checks the exhibition order list and the ticket page
 * opened by an upcoming order's Cancel registration button. It then cancels an unpaid order with a
 * reason, which must reach the server's exhibitionOrders.
 */
package com.briteren.curatoshare.order;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.order.OrderListTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Exhibition orders, an order's ticket (reached by its row's button), and cancelling one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ExhibitionOrdersTest {
    @Test
    public void theTicketOfAnUpcomingOrderAndCancellingAnUnpaidOne() throws Exception {
        Device device = signedIn();
        device.tap("Exhibition orders");
        assertTrue(screen(device), screen(device).contains("Central Creative Loft|To be used|Island Design Week|Exhibition|2027/04/10 - 2027/04/16"));
        device.tap("Cancel registration"); // the row's button opens the order
        // Compared by simple name, so the test needs no import of the activity class.
        assertEquals("ExhibitionOrderActivity", device.current().getClass().getSimpleName());
        assertTrue(screen(device), screen(device).contains("2027/04/10 - 2027/04/16 10:00-19:00|R13201|"));
        device.back();

        device.tap("Bund Photography Biennial");
        assertTrue(screen(device).contains("Awaiting payment"));
        device.tap("Cancel registration");
        device.tap("Change of plans");
        assertEquals("Registration cancelled", device.newToast());
        // Index 1 is read as the Bund Photography Biennial order, the unpaid one cancelled above;
        // start() here fetches the server so its data can be read.
        JsonObject order = BackendServer.start().data.getAsJsonArray("exhibitionOrders").get(1).getAsJsonObject();
        assertEquals("cancel", order.get("status").getAsString());
        assertEquals("Change of plans", order.get("cancelReason").getAsString());
    }
}
