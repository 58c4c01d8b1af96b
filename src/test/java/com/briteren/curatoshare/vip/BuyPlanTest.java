/*
 * Walks a plan purchase from the plans manager through two payment attempts against the stub
 * backend. The first attempt fails because the pay app is absent; giving it up must mark the order
 * cancelled. The second leaves for the pay app and returns to find the order unpaid. Only after
 * the test writes paid status into the stored order does another return show the result page.
 * backFromThePayApp plays the leave-and-return, and lastOrder reads the newest order, which the
 * test then edits in place.
 */
package com.briteren.curatoshare.vip;

import android.app.Activity;
import android.content.Intent;

import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.member.PlansManagerActivity;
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
public class BuyPlanTest {
    /** The pay app's screen opens over the page and the user comes back from it. */
    private static void backFromThePayApp(Device device) throws Exception {
        // A bare Activity opened on top pauses the page, and back resumes it; the toasts and
        // result page seen after each return show that the order is checked again at that point.
        device.open(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        device.back();
    }

    private static JsonObject lastOrder(BackendServer server) {
        com.google.gson.JsonArray orders = server.data.getAsJsonArray("memberOrders");
        // Takes the last element, so it relies on orders being appended and on at least one
        // existing; on an empty array the index is -1 and the get throws.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void aPlanIsOrderedLeftUnpaidOrGivenUpAndOnceTheTestPaysItTheResultShows() throws Exception {
        BackendServer server = SignedIn.server();
        Device device = SignedIn.open(PlansManagerActivity.class, null, null);
        tap(device, "Hour passes");
        tap(device, "actionButton");
        assertTrue(screen(device), screen(device).contains("Studio hours pass|Valid for 90 days|¥399|"));
        tap(device, "Confirm payment");
        assertEquals("WeChat is not installed", device.newToast());
        tap(device, "pay_close_icon");
        tap(device, "Give up");
        // Give up must reach the server as a cancellation of the order just created, not leave it
        // unpaid.
        assertEquals("cancelled", lastOrder(server).get("status").getAsString());

        tap(device, "actionButton");
        tap(device, "pay_type_container");
        tap(device, "Alipay");
        tap(device, "Confirm payment");
        backFromThePayApp(device);
        // Returning without paying keeps the user on the page with this toast, and the order stays
        // unpaid on the server.
        assertEquals("No payment found for this order", device.newToast());
        JsonObject order = lastOrder(server);
        assertEquals("unpaid", order.get("status").getAsString());

        // the test's own call pays the order
        order.addProperty("status", "paid");
        // The JsonObject from lastOrder is the element held in the server's array, so these
        // properties change the stored order that the page reads on its next check.
        order.addProperty("paidTime", System.currentTimeMillis());
        backFromThePayApp(device);
        // With the order now paid, the same return leads on to the result page instead of a toast.
        assertEquals(BookResultActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Plan purchased|You have bought the plan \"Studio hours pass\", valid for 90 days"));
    }
}
