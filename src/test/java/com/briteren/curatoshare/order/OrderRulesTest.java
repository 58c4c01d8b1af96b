/*
 * Checks two refusals against the stub backend. A cancelled order's call button shows an expiry
 * notice and sends no Intent out. A visit dated in the past is refused, and the stub's visits are
 * not added to. The visit screen is opened directly by Intent with id 101 on the same signed-in
 * device.
 */
package com.briteren.curatoshare.order;

import android.content.Intent;

import com.briteren.curatoshare.activity.action.VisitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.order.OrderListTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the order screens rest on: no venue call once an order is cancelled, no visit in the past. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class OrderRulesTest {
    @Test
    public void aCancelledOrderHasNoProtectedNumberAndAPastVisitIsRefused() throws Exception {
        Device device = signedIn();
        device.tap("After-sales");
        device.pause(Duration.ofSeconds(1));
        device.tap("Bund Riverside Live Studio");
        device.tap("btn_call");
        assertTrue(screen(device), screen(device).contains("The order has expired"));
        // No Intent leaves the app, so device.outside stays empty.
        assertTrue(device.outside.isEmpty());

        // VisitActivity is opened straight on the same device, with 101 as its id extra.
        device.open(new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("id", "101"));
        device.type("et_visit_date", "2020-03-05 10:30");
        device.tap("Submit");
        assertEquals("Please choose a time ahead", device.newToast());
        // The visits array must count four entries, so the refused submit added none.
        assertEquals(4, BackendServer.start().data.getAsJsonArray("visits").size());
    }
}
