/*
 * Drives the signed-in app through an order's detail screen against the stub backend. One test
 * edits the meeting theme, places the venue call and cancels an unpaid order. The other opens a
 * day order straight by its id and checks the fee breakdown. Both seed the stub through
 * SignedIn.server(); the first gets there through OrderListTest.signedIn(), which also leaves the
 * app on the Me tab.
 */
package com.briteren.curatoshare.order;

import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.order.OrderListTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An order's details, its meeting theme, calling the venue, and cancelling an unpaid order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class OrderDetailTest {
    @Test
    public void editTheThemeCallTheVenueThenCancelAnUnpaidOrder() throws Exception {
        Device device = signedIn();
        device.tap("To be used");
        device.pause(Duration.ofSeconds(1));
        device.tap("Pazhou Recording Studio");
        assertEquals("OrderActivity", device.current().getClass().getSimpleName());
        // The header pieces must appear joined by | in this order: venue, theme, then date and
        // time; on failure the message shows the whole screen text.
        assertTrue(screen(device), screen(device).contains("Pazhou Recording Studio|Podcast recording|2027/02/10 10:00 - 12:00"));

        device.tap("Podcast recording");
        device.type("edit_text", "Launch party");
        device.tap("OK");
        assertEquals("Saved", device.newToast());
        // After the save, the theme piece that follows the venue must read Launch party in place
        // of Podcast recording.
        assertTrue(screen(device).contains("Pazhou Recording Studio|Launch party|"));

        // The call goes through btn_call, then Settings and OK, before the dialled number is read
        // from the last Intent in device.outside.
        device.tap("btn_call");
        device.tap("Settings");
        device.tap("OK");
        String dialled = device.outside.get(device.outside.size() - 1).getData().toString();
        // The URI must be tel: followed by 170 and eight more digits, e.g. tel:17012345678; the
        // message shows the URI actually dialled.
        assertTrue(dialled, dialled.matches("tel:170\\d{8}"));

        // Backs out one screen at a time until the order list is on top; if that screen never
        // comes back, the loop does not end.
        while (!device.current().getClass().getSimpleName().equals("OrderManagerActivity")) {
            device.back();
        }
        device.tap("Payment due");
        device.pause(Duration.ofSeconds(1));
        device.tap("Huacheng Live Studio A");
        assertTrue(screen(device), screen(device).contains("Awaiting payment"));
        device.tap("Details"); // its fee breakdown is headed as unpaid too
        // startsWith requires the status to be the first text of the breakdown, ahead of the venue
        // name.
        assertTrue(screen(device), screen(device).startsWith("Awaiting payment|Huacheng Live Studio A|"));
        device.back();
        device.tap("btn_cancel_bottom");
        device.tap("OK");
        assertEquals("Order cancelled", device.newToast());
        // The status piece, bounded by | on both sides, must now read Cancelled.
        assertTrue(screen(device).contains("|Cancelled|"));
    }

    /** A day order's fee breakdown (13504: Feb 1 and 2) counts the days it books. */
    @Test
    public void aDayOrdersFeesCountItsDays() throws Exception {
        SignedIn.server();
        // The detail screen is opened straight from an Intent with id 13504, skipping the list.
        Device device = SignedIn.open(OrderActivity.class, "id", "13504");
        device.tap("Details");
        // Both the date range with its count of two days and the line pricing ¥88 per day times 2
        // must show.
        assertTrue(screen(device), screen(device).contains("|02/01-02/02 2 day(s)|") && screen(device).contains("|02/01-02/02|¥88x2|"));
    }
}
