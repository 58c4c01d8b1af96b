/*
 * Adds one coupon alert to the stub server's data before the app starts, so the home screen's
 * first load can find it. The only check is that the coupon's name appears on screen.
 */
package com.briteren.curatoshare.discovery;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class RegistCouponPopupTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The home pop-up chain reaches the registration coupons after the member pop-up. */
    @Test
    public void registrationCouponsPopUpOnHome() throws Exception {
        BackendServer server = SignedIn.server();
        // The alert uses the same customer id as the other signed-in fixtures and has the kind
        // "regist", which the test expects to mark it as a registration coupon.
        JsonObject coupon = new JsonObject();
        coupon.addProperty("customerId", "10001");
        coupon.addProperty("kind", "regist");
        coupon.addProperty("id", "41");
        coupon.addProperty("name", "Welcome voucher");
        coupon.addProperty("type", 1);
        coupon.addProperty("endDate", "2027-01-31");
        server.data.getAsJsonArray("couponAlerts").add(coupon);

        Device device = new Device().startApp();
        assertTrue(device.texts().contains("Welcome voucher"));
    }
}
