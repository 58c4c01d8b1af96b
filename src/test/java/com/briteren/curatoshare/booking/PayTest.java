package com.briteren.curatoshare.booking;

import android.content.Intent;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.action.PayItActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PayTest {
    /** An unpaid field order of customer 10001, placed secondsAgo, as the booking stand-in writes it. */
    static JsonObject order(BackendServer server, String id, long secondsAgo, String couponCode) {
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("customerId", "10001");
        order.addProperty("fieldId", "1011");
        order.addProperty("payAmount", 336);
        order.addProperty("orderStatus", 5);
        order.addProperty("couponCode", couponCode);
        order.addProperty("createTime", System.currentTimeMillis() - secondsAgo * 1000);
        server.data.getAsJsonArray("orders").add(order);
        return order;
    }

    /** The pay page as the order screens open it: scenario 10, the order id and its price. */
    static Device payPage(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayItActivity.class);
        intent.putExtra("scenario", 10).putExtra("id", id).putExtra("price", 336.0).putExtra("fieldType", 1).putExtra("rentType", 10);
        return new Device().open(intent);
    }

    /** The countdown runs on the wall clock: waits until its end has led away from the pay page. */
    static void untilThePageIsLeft(Device device) throws Exception {
        for (int i = 0; i < 30 && !device.isClosed() && device.current() instanceof PayItActivity; i++) {
            Thread.sleep(500);
            device.settle();
        }
    }

    /** The countdown runs from the order's time left; Alipay and WeChat Pay both end unpaid. */
    @Test
    public void theBillingStandInsLeaveTheOrderUnpaid() throws Exception {
        JsonObject order = order(SignedIn.server(), "12501", 60, "");
        Device device = payPage("12501");
        assertTrue(screen(device), screen(device).contains("Time left to pay|1|3|:|5|"));
        tap(device, "Alipay");
        tap(device, "bt_payButton");
        assertTrue(screen(device), screen(device).contains("Having trouble paying? Call our hotline for help"));
        tap(device, "Call hotline");
        tap(device, "Settings");
        assertTrue(device.outside.stream().anyMatch(i -> "android.intent.action.CALL".equals(i.getAction())));
        tap(device, "WeChat Pay");
        tap(device, "bt_payButton");
        assertEquals("WeChat is not installed", device.newToast());
        assertEquals(PayItActivity.class, device.current().getClass());
        assertEquals(5, order.get("orderStatus").getAsInt());
    }

    /** Leaving the pay page offers to cancel; cancelling frees the order's coupon and closes the page. */
    @Test
    public void cancelTheUnpaidOrderFromThePayPage() throws Exception {
        BackendServer server = SignedIn.server();
        JsonObject order = order(server, "12502", 60, "CP12002");
        JsonObject coupon = java.util.stream.StreamSupport.stream(server.data.getAsJsonArray("customerCoupons").spliterator(), false)
                .map(c -> c.getAsJsonObject())
                .filter(c -> c.get("id").getAsString().equals("12002")).findFirst().get();
        coupon.addProperty("used", true);
        Device device = payPage("12502");
        device.back();
        tap(device, "Continue paying");
        assertEquals(PayItActivity.class, device.current().getClass());
        device.back();
        assertTrue(screen(device).contains("Leave checkout?"));
        tap(device, "Cancel order");
        assertTrue(device.isClosed());
        assertEquals("cancel", order.get("status").getAsString());
        assertTrue(!coupon.get("used").getAsBoolean());
    }

    /** An exhibition order's pay page counts down the time the server gives (not closing at once), and cancels it. */
    @Test
    public void anExhibitionOrderCountsDownAndIsCancelled() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", "12601");
        order.addProperty("customerId", "10001");
        order.addProperty("exhibitionId", "1");
        order.addProperty("status", "notPay");
        order.addProperty("created", System.currentTimeMillis() - 60000);
        SignedIn.server().data.getAsJsonArray("exhibitionOrders").add(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayItActivity.class);
        Device device = new Device().open(intent.putExtra("scenario", 30).putExtra("id", "12601").putExtra("price", 60.0));
        assertTrue(screen(device), screen(device).contains("Time left to pay|1|3|:|5|"));
        device.back();
        tap(device, "Cancel order");
        assertTrue(device.isClosed());
        assertEquals("cancel", order.get("status").getAsString());
    }

    /** When the time is up unpaid, the page checks the order once more and closes. */
    @Test
    public void timeUpUnpaidClosesThePage() throws Exception {
        order(SignedIn.server(), "12503", 15 * 60 - 8, "");
        Device device = payPage("12503");
        untilThePageIsLeft(device);
        assertTrue(device.isClosed());
    }

    /** An order already out of time when the page opens ends its countdown at once; unpaid, the page closes. */
    @Test
    public void anOrderOutOfTimeClosesThePage() throws Exception {
        order(SignedIn.server(), "12505", 16 * 60, "");
        Device device = payPage("12505");
        untilThePageIsLeft(device);
        assertTrue(device.isClosed());
    }

    /** An order the test marks paid is found paid when the time is up, and the result page opens. */
    @Test
    public void aPaidOrderOpensTheResult() throws Exception {
        JsonObject order = order(SignedIn.server(), "12504", 15 * 60 - 8, "");
        Device device = payPage("12504");
        order.addProperty("orderStatus", 10);
        untilThePageIsLeft(device);
        assertEquals(BookResultActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).startsWith("Booking confirmed|You can find the booking details in your orders|Back|View order"));
        tap(device, "Back");
        assertEquals(MainActivity.class, device.current().getClass());
    }
}
