/*
 * Books a visit to a space from a field's page and manages existing visit appointments, checking
 * each step against the stub backend's visits array. Both tests use visit(id) to look entries up.
 * The booking test first submits with no date, then with a valid one. The other test cancels a
 * booked visit, then deletes a missed one from the Missed tab.
 */
package com.briteren.curatoshare.order;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Booking a visit to a space, and my visit appointments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class VisitTest {
    /**
     * Linear search of the stub's visits array by id; it returns null when no entry matches, which
     * the delete check relies on.
     */
    private static JsonObject visit(String id) throws Exception {
        for (int i = 0; i < BackendServer.start().data.getAsJsonArray("visits").size(); i++) {
            JsonObject visit = BackendServer.start().data.getAsJsonArray("visits").get(i).getAsJsonObject();
            if (visit.get("id").getAsString().equals(id)) {
                return visit;
            }
        }
        return null;
    }

    @Test
    public void bookAVisitToTheFieldsSpace() throws Exception {
        Device device = signedIn();
        device.tap("Home");
        device.tap("Huacheng Live Studio A");
        device.tap("field_book_button");
        assertEquals("VisitActivity", device.current().getClass().getSimpleName());
        device.tap("Submit");
        // A submit with no date is refused with a toast, and the screen stays for the next entry.
        assertEquals("Enter a valid visit time", device.newToast());
        device.type("et_visit_date", "2027-03-05 10:30");
        device.type("et_visit_note", "Studio lights");
        device.tap("Submit");
        // A valid submit moves on to the result screen, and the new visit is the last entry of the
        // array.
        assertEquals("BookResultActivity", device.current().getClass().getSimpleName());
        JsonArray visits = BackendServer.start().data.getAsJsonArray("visits");
        JsonObject visit = visits.get(visits.size() - 1).getAsJsonObject();
        // The request is tied to store 101, with the typed note and statusCode 1 for a fresh
        // booking.
        assertEquals("101", visit.get("storeId").getAsString());
        assertEquals("Studio lights", visit.get("note").getAsString());
        assertEquals(1, visit.get("statusCode").getAsInt());
    }

    @Test
    public void viewAndCancelAVisitThenDeleteAMissedOne() throws Exception {
        Device device = signedIn();
        device.tap("Visit records");
        assertTrue(screen(device), screen(device).contains("Dongshankou Art Warehouse|Booked|Visit type: Tour|2027/01/08 15:00"));
        device.tap("Dongshankou Art Warehouse");
        assertEquals("VisitDetailActivity", device.current().getClass().getSimpleName());
        device.tap("Cancel appointment");
        device.tap("OK");
        // Cancelling turns visit 13101's statusCode from its booked value to 4.
        assertEquals(4, visit("13101").get("statusCode").getAsInt());

        // Backs out until the order list is on top; if it never returns, the loop does not end.
        while (!device.current().getClass().getSimpleName().equals("OrderManagerActivity")) {
            device.back();
        }
        device.tap("Missed");
        device.pause(Duration.ofSeconds(1));
        device.press("Bund Light Space");
        device.tap("Delete");
        device.pause(Duration.ofSeconds(1));
        device.tap("OK");
        assertEquals("Visit appointment cancelled", device.newToast());
        // Deleting the missed visit removes 13102 from the array outright, so visit() returns
        // null.
        assertEquals(null, visit("13102"));
    }
}
