/*
 * Drives a full booking of field 1011 on the booking page against the stub backend, with its
 * coupon sheet open throughout. The test picks two hours for tomorrow, applies a coupon and then
 * clears it, tries a wrong redeem code and a right one, and finally pays with an hour coupon. It
 * then reads the stub's stored orders and customer coupons to confirm the price and that the
 * coupon was used. Screen text is matched as pipe-joined fragments, so each assertion depends on
 * the order of the labels on screen.
 */
package com.briteren.curatoshare.booking;

import android.content.Intent;

import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonArray;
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
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CouponTest {
    /**
     * The coupons the booking can use are offered; one is chosen and lowers the price, tapped
     * again it is cleared; a wrong redeem code is refused and a right one adds a coupon; the order
     * placed with an hour coupon is priced with it and uses it up.
     */
    @Test
    public void chooseClearAndRedeemCouponsWhileBooking() throws Exception {
        // The returned server is kept so its data can be inspected after payment.
        BackendServer server = SignedIn.server();
        // The extras name field 1011 with fieldType 1 and rentType 10, the same pair the pay page
        // tests use for a field order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
                .putExtra("id", "1011").putExtra("fieldType", 1).putExtra("rentType", 10);
        Device device = new Device().open(intent);
        // Tomorrow's day of month is taken in the Asia/Shanghai zone rather than the JVM's zone,
        // so the tapped date matches the calendar the page shows.
        tap(device, String.valueOf(LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1).getDayOfMonth()));
        tap(device, "OK");
        device.pause(Duration.ofSeconds(2));
        tap(device, "10:00-11:00");
        tap(device, "11:00-12:00");
        tap(device, "OK");
        // The two adjacent slots, 10:00-11:00 and 11:00-12:00, are expected to merge into one
        // two-hour range, and the coupon row offers 5 coupons before any redeem.
        assertTrue(screen(device), screen(device).contains("10:00-12:00 2 hours") && screen(device).contains("Coupon|5 available|"));

        tap(device, "coupon_entry");
        assertTrue(screen(device), screen(device).contains("Studio cash: 50 off 300|Unlimited|Valid until 2030/12/31"));
        // The Unavailable tab lists coupons that do not fit this booking, here a meeting room
        // coupon for a studio field.
        tap(device, "Unavailable");
        assertTrue(screen(device).contains("Meeting room cash: 100 off"));
        // An invalid code must only raise a toast, adding nothing to the list.
        device.type("coupon_num_input", "WRONG1");
        tap(device, "Redeem");
        assertEquals("This redeem code is not valid", device.newToast());
        device.type("coupon_num_input", "curato30");
        tap(device, "Redeem");
        assertTrue(screen(device).contains("Any venue: 30 off"));
        // Back leaves the redeem screen for the coupon tabs, where the Available tab is chosen
        // again.
        device.back();
        tap(device, "Available");
        tap(device, "Studio cash: 50 off 300");
        // Two hours total ¥336 (the amount shown once the coupon is cleared), so the 50 off leaves
        // 336 - 50 = ¥286.
        assertTrue(screen(device), screen(device).contains("Coupon|Studio cash: 50 off 300|-¥50|") && screen(device).contains("|¥286|"));

        tap(device, "coupon_entry");
        // Tapping the chosen coupon a second time unselects it.
        tap(device, "Studio cash: 50 off 300");
        // The count is now 6, the first 5 plus the one redeemed with curato30, and the price is
        // back at the full ¥336.
        assertTrue(screen(device), screen(device).contains("Coupon|6 available|") && screen(device).contains("|¥336|"));

        tap(device, "coupon_entry");
        tap(device, "Studio 1-hour coupon");
        // ¥336 for two hours is ¥168 an hour, so the one-hour coupon takes off ¥168 and leaves
        // ¥168 to pay.
        assertTrue(screen(device), screen(device).contains("Coupon|Studio 1-hour coupon|-¥168|"));
        device.type("contact_text", "Xiao Ming");
        device.type("phone_text", "13800138000");
        tap(device, "Submit order");
        tap(device, "OK");
        tap(device, "Pay now ¥168");
        // The newest order is taken as the last entry of the stub's orders array.
        JsonArray orders = server.data.getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // A delta of 0 requires the stored pay amount to be exactly 168.
        assertEquals(168, order.get("payAmount").getAsDouble(), 0);
        assertEquals("CP12002", order.get("couponCode").getAsString());
        // findFirst().get() throws if coupon 12002 is missing, so the test also fails when the
        // record is absent.
        assertTrue(java.util.stream.StreamSupport.stream(server.data.getAsJsonArray("customerCoupons").spliterator(), false)
                .map(c -> c.getAsJsonObject()).filter(c -> c.get("id").getAsString().equals("12002")).findFirst().get()
                .get("used").getAsBoolean());
    }
}
