/*
 * Books a field end to end from the home list. The test picks tomorrow on the calendar and two
 * consecutive hour slots, enters contact details, passes the notice and confirmation, and pays. It
 * then checks the newest order the server saved. Fixed pauses and polling loops give the
 * asynchronous screens time to settle between taps.
 */
package com.briteren.curatoshare.booking;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class BookFieldTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /**
     * "Book now" shows the field and the days it can be booked; a day and its hours
     * are priced, submit shows the notice, the confirmation lists the price, and paying places the order.
     */
    @Test
    public void bookADayAndHoursThenSubmit() throws Exception {
        BackendServer server = SignedIn.server();

        Device device = new Device().startApp();
        device.tap("Huacheng Live Studio A");
        device.tap("Book now");
        assertEquals("BookActivity", device.current().getClass().getSimpleName());
        List<String> texts = device.texts();
        // Dates are computed in Asia/Shanghai, so the expected month label and tomorrow's day do
        // not depend on the test machine's time zone.
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        assertTrue(texts.containsAll(List.of("Huacheng Live Studio A", "¥168", "/hour", "Tianhe, Guangzhou, Guangdong, China",
                today.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + today.getYear())));

        // Only the day-of-month number is tapped; for example, if today is the 14th, the test taps
        // 15.
        device.tap(String.valueOf(today.plusDays(1).getDayOfMonth()));
        device.tap("OK");
        // the home page's city prompt comes up over this screen and closes itself
        for (int i = 0; i < 15 && !device.texts().contains("Switch to this city?"); i++) {
            device.pause(Duration.ofSeconds(1));
        }
        for (int i = 0; i < 30 && device.texts().contains("Switch to this city?"); i++) {
            device.pause(Duration.ofSeconds(1));
        }
        // The first and last slots bound the day's bookable hours, so both must be listed before
        // any slot is chosen.
        assertTrue(device.texts().containsAll(List.of("09:00-10:00", "21:00-22:00")));
        device.tap("10:00-11:00");
        device.pause(Duration.ofSeconds(1));
        device.tap("11:00-12:00");
        device.pause(Duration.ofSeconds(1));
        device.tap("OK");
        device.pause(Duration.ofSeconds(2));
        assertTrue(device.texts().contains("Please arrive 10 minutes early; overtime is charged by the hour"));
        // The chosen day is formatted as MM/dd followed by a space. For example, if tomorrow is 2
        // December, the test looks for 12/02 and a space.
        assertTrue(String.join("|", device.texts()).contains(today.plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd")) + " "));
        device.type("contact_text", "Xiao Ming");
        device.type("phone_text", "13800138000");
        device.tap("Submit order");
        assertTrue(device.texts().contains("No food or drink in the studio"));

        device.tap("OK");
        assertEquals("BookingConfirmActivity", device.current().getClass().getSimpleName());
        assertTrue(device.texts().contains("Order total"));
        // The pay button's label begins with Pay now and may carry more text, so the first text
        // with that prefix is tapped. If none is found, the test falls back to the bare label.
        device.tap(device.texts().stream().filter(t -> t.startsWith("Pay now")).findFirst().orElse("Pay now"));
        JsonArray orders = server.data.getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("10001", order.get("customerId").getAsString());
        // The slots 10:00-11:00 and 11:00-12:00 are expected to be merged into one order running
        // from 10:00 to 12:00.
        assertEquals("10:00-12:00", order.get("startTime").getAsString() + "-" + order.get("endTime").getAsString());
        // Two hours at ¥168 per hour gives a pay amount of 336.
        assertEquals(168 * 2, order.get("payAmount").getAsDouble(), 0);
        assertEquals("Xiao Ming", order.get("contact").getAsString());
    }
}
