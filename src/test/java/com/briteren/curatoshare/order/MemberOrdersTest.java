/*
 * Starts from OrderListTest.signedIn and switches the order list to membership orders through its
 * drop-down, then checks the Platinum total. It deletes the Gold order by long press and confirms
 * it is gone from both the screen and the server, then opens the time zone choice.
 */
package com.briteren.curatoshare.order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.order.OrderListTest.signedIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Membership orders, joined to the order menu, and deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MemberOrdersTest {
    @Test
    public void membershipOrdersFromTheOrderMenuAndDeletingOne() throws Exception {
        Device device = signedIn();
        device.tap("All orders");
        device.tap("drop_layout");
        device.tap("Membership orders");
        // ¥897 is the price ¥299 times the quantity 3.
        assertTrue(screen(device), screen(device).contains("Platinum member|¥897|¥299 × 3|"));
        device.press("Gold member");
        device.tap("Delete");
        // Waits a second for the confirm dialog, since device.tap adds no pause of its own.
        device.pause(Duration.ofSeconds(1));
        device.tap("OK");
        assertFalse(screen(device).contains("Gold member"));
        assertFalse(BackendServer.start().data.getAsJsonArray("memberOrders").toString().contains("\"13301\""));
        device.tap("iv_timezone");
        assertTrue(screen(device), screen(device).contains("Hong Kong"));
    }
}
