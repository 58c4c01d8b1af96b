/*
 * Seeds orders for customer 10001 and checks the trip tab and the trip history. A space booking
 * tomorrow and two exhibition orders must appear among that day's trips. A used past booking must
 * appear only in the history, and the Events tab of the history lists past exhibition trips. order
 * appends a minimal order to a named backend list and returns it, so the test can add times and a
 * theme afterwards.
 */
package com.briteren.curatoshare.trip;

import com.briteren.curatoshare.activity.trip.TripHistoryActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
public class TripTest {
    /**
     * Builds an object with an id, the customer, one linking key such as fieldId or exhibitionId,
     * and a status. It appends the object itself to the list, so properties added later also show
     * in the backend's data.
     */
    private static JsonObject order(String list, String id, String key, String value, String status) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("customerId", "10001");
        order.addProperty(key, value);
        order.addProperty("status", status);
        BackendServer.start().data.getAsJsonArray(list).add(order);
        return order;
    }

    @Test
    public void theTripTabShowsTheDaysTripsAndTheHistoryThePastOnes() throws Exception {
        SignedIn.server();
        // Tomorrow is taken in Asia/Shanghai time, so the booking falls on that zone's next day
        // whatever zone the machine uses.
        LocalDate tomorrow = LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1);
        // This is 10:00 that day in Shanghai as epoch milliseconds, and the end is set 7,200,000
        // ms, that is two hours, later.
        long start = tomorrow.atTime(10, 0).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
        JsonObject coming = order("orders", "7001", "fieldId", "1011", "notUse");
        coming.addProperty("startDate", start);
        coming.addProperty("endDate", start + 2 * 3600000L);
        coming.addProperty("theme", "Live show");
        JsonObject past = order("orders", "7002", "fieldId", "1021", "used");
        // These two epoch-millisecond values are 10,800,000 ms apart, three hours, which matches
        // the 14:00-17:00 span the history shows.
        past.addProperty("startDate", 1793512800000L);
        past.addProperty("endDate", 1793523600000L);
        past.addProperty("theme", "Print fair");

        Device device = new Device().startApp();
        device.tap("Trips");
        // the month header opens and closes the calendar; a day without trips leaves the day strip free
        for (String step : new String[] {"date_text", "date_text", String.valueOf(tomorrow.minusDays(1).getDayOfMonth())}) {
            device.pause(Duration.ofSeconds(1));
            device.tap(step);
        }
        assertTrue(screen(device), screen(device).contains("No trips yet"));
        // The exhibition orders are added only after the empty day has been checked, so they must
        // appear when tomorrow's trips are loaded.
        order("exhibitionOrders", "8001", "exhibitionId", "1", "paid");
        order("exhibitionOrders", "8002", "exhibitionId", "5", "used");
        device.pause(Duration.ofSeconds(1));
        // Tapping tomorrow's day number shows that day's trips.
        device.tap(String.valueOf(tomorrow.getDayOfMonth()));
        device.pause(Duration.ofSeconds(1));
        assertTrue(screen(device), screen(device).contains("Space trips|Huacheng Live Studio A|Live show|"));
        assertTrue(screen(device).contains("Event trips|City Glow: Contemporary Light Art|"));

        // icon_right opens the trip history.
        device.tap("icon_right");
        assertEquals(TripHistoryActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Guangzhou|Dongshankou Gallery Hall|Print fair|2026/11/01 14:00-17:00"));
        // The upcoming booking must stay out of the history.
        assertTrue(!screen(device).contains("Huacheng Live Studio A"));
        device.tap("Events");
        device.pause(Duration.ofSeconds(1));
        assertTrue(screen(device), screen(device).contains("Lingnan Woodcut Retrospective|Exhibition|2026/03/01 10:00-2026/05/31 18:00"));
    }
}
