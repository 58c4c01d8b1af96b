/*
 * Opens the points centre on its first tab and checks the balance header and the goods list,
 * including one item that must be left out. It then switches to the Tasks tab, claims a finished
 * task, and checks the toast, the raised balance and the task's Done state. Finally it opens a
 * task whose button brings up a share sheet. Every check matches fragments of the "|"-joined
 * screen text from SignedIn.
 */
package com.briteren.curatoshare.shop;

import com.briteren.curatoshare.activity.shop.PointCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PointCenterTest {
    @Test
    public void theCentreShowsBalanceAndGoodsInStockAndAClaimedTaskAddsItsPoints() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(PointCenterActivity.class, "position", 0);
        assertTrue(screen(device), screen(device).contains("My points|120|"));
        assertTrue(screen(device).contains("Canvas tote bag|100|150 points|Pour-over coffee coupon"));
        assertFalse(screen(device).contains("Designer desk lamp"));

        tap(device, "Tasks");
        // Each section holds its endpoint's tasks in every state: achievements, then daily tasks.
        assertTrue(screen(device), screen(device).contains("Achievements|(1/3)|Complete your profile|Complete your profile to get 10 points|Claim points"));
        assertTrue(screen(device), screen(device).contains("Daily tasks|(1/2)|Daily login|Claim points|Share|Go"));
        // No toast is pending before the claim, so the toast read afterwards must come from the
        // claim.
        assertNull(device.newToast());
        tap(device, "Claim points");
        assertEquals("Completed \"Complete your profile\": +10 points", device.newToast());
        // The balance, in the header or, once it has collapsed, in the toolbar.
        assertTrue(screen(device), screen(device).contains("|130|") && !screen(device).contains("|120|"));
        assertTrue(screen(device).contains("Complete your profile to get 10 points|Done"));
        tap(device, "task_item_button#5");
        // Tapping that task's button opens a share sheet offering WeChat friends.
        assertTrue(screen(device), screen(device).contains("WeChat friends"));
    }
}
