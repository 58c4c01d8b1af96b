/*
 * Tests coffee machine orders paid with coupons. A scanned code names a machine order in the stub,
 * and the order screen shows the drink, the place, the amount and the coupon applied. The first
 * test is refused on a drink the coupon only partly covers and succeeds on one it fully covers,
 * which marks coupon 16580 used. The second test reaches the scanner from a plan's voucher.
 */
package com.briteren.curatoshare.coffee;

import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoffeeOrderTest {
    /** The coffee coupon the list shows is put on the scanned machine order; a drink it covers is ordered, one it does not is refused. */
    @Test
    public void aCoffeeCouponPaysForACoveredDrinkOnly() throws Exception {
        BackendServer server = SignedIn.server();
        // Type 11 opens the benefit list on its coupons.
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 11);
        User.play(device, "tap Use now", "tap Settings");
        // The scan carries the machine order number CM13501 in its outsideTradeNo query.
        device.scan("https://m.cpass.com/coffee/order?outsideTradeNo=CM13501");
        // An amount of 36 with 6 still to pay means the coupon covers 30, and confirming such an
        // order is refused.
        assertTrue(SignedIn.screen(device), SignedIn.screen(device).contains("Large mocha|Bund Light Space|Order amount: 36|Coffee coupon: Coffee machine voucher|To pay: 6"));
        User.play(device, "tap Confirm");
        assertEquals("The coupon does not cover this order", device.newToast());

        // A fresh device reopens the list for the second order.
        device = SignedIn.open(BenefitManagerActivity.class, "type", 11);
        User.play(device, "tap Use now");
        device.scan("https://m.cpass.com/coffee/order?outsideTradeNo=CM13500");
        // A 28 order is fully covered, leaving 0 to pay, so this one goes through.
        assertTrue(SignedIn.screen(device), SignedIn.screen(device).contains("Latte|Huacheng Creative Hub|Order amount: 28|Coffee coupon: Coffee machine voucher|To pay: 0"));
        User.play(device, "tap Confirm");
        assertTrue(SignedIn.screen(device).contains("Order placed, your drink is being made"));
        // The stub's coupon 16580 is expected to be marked used after the order.
        for (JsonElement coupon : server.data.getAsJsonArray("customerCoupons")) {
            if (coupon.getAsJsonObject().get("id").getAsString().equals("16580")) {
                assertTrue(coupon.getAsJsonObject().get("used").getAsBoolean());
            }
        }
    }

    /** A plan's drink voucher: its "Use now" on the plan page opens the machine's scanner, and the machine takes it. */
    @Test
    public void aPlansDrinkVoucherPaysAtTheMachine() throws Exception {
        SignedIn.server();
        // Type 1 opens the plan side of the benefits page.
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 1);
        User.play(device, "tap Monthly plan", "tap btn_use#2", "tap Settings");
        device.scan("https://m.cpass.com/coffee/order?outsideTradeNo=CM13502");
        // The plan's drink voucher covers the whole 22, so nothing is left to pay.
        assertTrue(SignedIn.screen(device), SignedIn.screen(device).contains("Americano|Huacheng Creative Hub|Order amount: 22|Coffee coupon: Drink voucher|To pay: 0"));
        User.play(device, "tap Confirm");
        assertTrue(SignedIn.screen(device).contains("Order placed, your drink is being made"));
    }
}
