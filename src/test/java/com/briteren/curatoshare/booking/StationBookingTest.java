/*
 * Books a meeting room of stations, field 2031, after first seeding the stub with another
 * customer's order that holds 5 stations for tomorrow from 11:00 to 12:00. The test picks tomorrow
 * and two hours, checks that the page shows 7 stations left, fills in the contact details and
 * expects submitting to reach the confirm page.
 */
package com.briteren.curatoshare.booking;

import android.content.Intent;

import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StationBookingTest {
    /** A meeting room of stations (fieldType 7, rentType 10): the stations left in the hours asked for, less those an order holds, let the order be submitted. */
    @Test
    public void stationsLeftInTheHoursLetAMeetingRoomBeBooked() throws Exception {
        BackendServer server = SignedIn.server();
        // Taken in the Asia/Shanghai zone so that the seeded order's bookDate and the tapped day
        // refer to the same calendar day.
        LocalDate tomorrow = LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1);
        JsonObject held = new JsonObject();
        // Every value, the quantity of 5 included, is stored as a JSON string.
        for (String[] kv : new String[][] {{"id", "19001"}, {"customerId", "10003"}, {"fieldId", "2031"}, {"bookDate", tomorrow.toString()},
                {"startTime", "11:00"}, {"endTime", "12:00"}, {"quantity", "5"}, {"status", "notUse"}}) {
            held.addProperty(kv[0], kv[1]);
        }
        // The order is added before the page opens, so the page's availability lookup already sees
        // it.
        server.data.getAsJsonArray("orders").add(held);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
                .putExtra("id", "2031").putExtra("fieldType", 7).putExtra("rentType", 10);
        Device device = new Device().open(intent);
        device.pause(Duration.ofSeconds(1));
        // Each step is followed by a two-second pause, giving the date picker and the hour slots
        // time to update before the next tap.
        for (String step : new String[] {String.valueOf(tomorrow.getDayOfMonth()), "OK", "10:00-11:00", "12:00-13:00", "OK"}) {
            SignedIn.tap(device, step);
            device.pause(Duration.ofSeconds(2));
        }
        // With another customer's 5 stations held inside the chosen hours, the page is expected to
        // list 7 stations left per hour.
        assertTrue(screen(device), screen(device).contains("|/hour|7|"));
        device.type("contact_text", "Xiao Ming");
        device.type("phone_text", "13800138000");
        // Here the device's own tap is used rather than the SignedIn helper.
        device.tap("Submit order");
        // The class is compared by simple name, so the test needs no import of the confirm
        // activity.
        assertEquals("BookingConfirmActivity", device.current().getClass().getSimpleName());
    }
}
