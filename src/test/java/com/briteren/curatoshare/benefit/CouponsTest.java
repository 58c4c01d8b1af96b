/*
 * Checks a partner coupon's detail screen and the my-coupons list. Copying a partner code reveals
 * it, puts it on the clipboard and marks the coupon used both on screen and in the server data.
 * The list test switches between the Unused and Used tabs and opens the spaces where an hour
 * coupon applies.
 */
package com.briteren.curatoshare.benefit;

import android.content.ClipboardManager;
import android.content.Intent;

import com.briteren.curatoshare.activity.action.CouponDetailActivity;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.activity.mine.CouponFieldActivity;
import com.briteren.curatoshare.shop.SignedIn;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CouponsTest {
    @Test
    public void aPartnerCouponsCodeIsCopiedAndTheCouponTurnsUsed() throws Exception {
        BackendServer server = SignedIn.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
                .putExtra("id", "14003").putExtra("type", 4);
        Device device = new Device().open(intent);
        assertTrue(screen(device), screen(device).contains("Bike-share month pass|Valid: 2026/12/01 - 2030/12/31|*Unused"));
        // The code must stay hidden until Copy is tapped.
        assertFalse(screen(device).contains("BIKE-7421"));
        tap(device, "Copy");
        assertEquals("Code copied. Use it on the partner platform", device.newToast());
        assertTrue(screen(device), screen(device).contains("*Used|BIKE-7421"));
        // The clipboard is read back through the system service, so this checks what the app
        // actually placed there.
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals("BIKE-7421", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The whole data store is serialised and searched as text, so the field order and Gson's
        // compact spacing must match exactly.
        assertTrue(server.data.toString().contains("\"couponId\":\"14003\",\"startTime\":\"2026-12-01 12:00\",\"endTime\":\"2030-12-31 23:59\",\"used\":true"));
    }

    @Test
    public void myCouponsListTheUnusedThenTheUsedAndOpenWhereACouponApplies() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(CouponFieldActivity.class, null, null);
        assertTrue(screen(device), screen(device).contains("50 off 200 cash voucher|All stores|Valid from 2029/01/01"));
        // This date appears only on the Used tab, so its absence shows the Unused tab is filtered.
        assertFalse(screen(device).contains("Valid until 2026/11/30"));
        tap(device, "Used");
        assertTrue(screen(device), screen(device).contains("2 free studio hours|Live and recording studios|Valid until 2026/11/30"));
        // The test returns to Unused before opening the hour coupon, so the detail comes from the
        // unused entry.
        tap(device, "Unused");
        tap(device, "2 free studio hours");
        tap(device, "View eligible spaces");
        assertEquals(GDGFieldListActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Huacheng Live Studio A"));
    }
}
