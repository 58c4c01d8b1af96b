/*
 * Checks the points manager. The first tab shows the current balance and a monthly spending entry.
 * On the History tab, expanding a record reveals its order and delivery numbers, Track delivery
 * copies the tracking number to the system clipboard, and tapping an item opens its goods page.
 */
package com.briteren.curatoshare.shop;

import android.content.ClipboardManager;
import android.content.Context;

import com.briteren.curatoshare.activity.shop.PointManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PointManagerTest {
    @Test
    public void historyByMonthAndExchangeRecordsWithTheirDelivery() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(PointManagerActivity.class, "position", 0);
        assertTrue(screen(device), screen(device).contains("Current points|120|"));
        // A spending entry follows the month's total and shows the item, the time and a negative
        // amount.
        assertTrue(screen(device), screen(device).contains("Spent|800|Designer desk lamp|2026/04/01 07:33:20|-800|"));

        tap(device, "History");
        tap(device, "Show more");
        assertTrue(screen(device), screen(device).contains("Order no.: CO100001|Delivery: SF Express SF1234567890"));
        tap(device, "Track delivery");
        assertEquals("Copied", device.newToast());
        // Reading the system clipboard confirms that only the tracking number was copied, not the
        // whole delivery line.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(device, "Designer desk lamp");
        // The goods page shows the item's Chinese title and its price in points.
        assertTrue(screen(device), screen(device).contains("设计台灯|800 积分兑换"));
    }
}
