/*
 * Seeds a home pop-up coupon for the signed-in customer, then taps Use on it. The test expects a
 * field list filtered to the coupon's type in the current city, and after switching city through
 * the drop-down, that city's matching fields.
 */
package com.briteren.curatoshare.discovery;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CouponFieldsTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aCouponFromTheHomePopUpListsTheFieldsOfItsTypesInTheCity() throws Exception {
        // This returns the signed-in server whose data is seeded below.
        BackendServer server = SignedIn.server();
        JsonObject coupon = new JsonObject();
        coupon.addProperty("customerId", "10001");
        coupon.addProperty("kind", "platform");
        coupon.addProperty("id", "31");
        coupon.addProperty("name", "Studio voucher");
        coupon.addProperty("type", 1);
        coupon.addProperty("amount", 20);
        coupon.addProperty("startDate", "2026-12-01");
        coupon.addProperty("endDate", "2027-01-31");
        // Entries in couponAlerts are what the home page shows as a pop-up on start.
        server.data.getAsJsonArray("couponAlerts").add(coupon);

        Device device = new Device().startApp();
        device.tap("Use");
        List<String> texts = device.texts();
        // The class is compared by simple name, so it need not be imported.
        assertEquals("GDGFieldListActivity", device.current().getClass().getSimpleName());
        assertTrue(texts.containsAll(List.of("Studio voucher: 20 off 100", "Huacheng Live Studio A")));
        // A field that must not show in the filtered list.
        assertFalse(texts.contains("Dongshankou Gallery Hall"));

        // drop_layout opens the city choice on the list page, where the coupon banner stays after
        // the switch.
        device.tap("drop_layout");
        device.tap("Shanghai");
        assertTrue(device.texts().containsAll(List.of("Shanghai", "Studio voucher: 20 off 100", "Bund Riverside Live Studio")));
    }
}
