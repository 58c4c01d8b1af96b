/*
 * Signs customer 10001 in, adds a platform coupon alert for that customer to the backend, and
 * starts the app. It expects the coupon's name among the visible texts on home.
 */
package com.briteren.curatoshare.start;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CouponPackTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aCouponPackOnTheServerPopsUpOnHome() throws Exception {
        BackendServer server = SignedIn.server();
        JsonObject coupon = new JsonObject();
        // customerId matches the signed-in customer, so the alert belongs to this session.
        coupon.addProperty("customerId", "10001");
        coupon.addProperty("kind", "platform");
        coupon.addProperty("id", 7);
        coupon.addProperty("name", "Weekend desk voucher");
        coupon.addProperty("type", 1);
        coupon.addProperty("amount", 20);
        coupon.addProperty("startDate", "2026-12-01");
        coupon.addProperty("endDate", "2027-01-31");
        server.data.getAsJsonArray("couponAlerts").add(coupon);

        // No Agree tap is needed here because SignedIn.server has already marked the policy as
        // shown.
        Device device = new Device().startApp();

        assertTrue(device.texts().contains("Weekend desk voucher"));
    }
}
