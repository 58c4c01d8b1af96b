package com.briteren.curatoshare.coffee;

import android.content.Intent;

import com.briteren.curatoshare.activity.coffee.OrderConfirmActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoffeeOrderTest {
    /** A scanned machine order, opened as IntentNavigator.handleOrderUri opens it. */
    static Device scanned(String orderNo) throws Exception {
        return new Device().open(new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra("order_no", orderNo).putExtra("needCheckFirst", true));
    }

    /** Job 13: a drink coupon is put on the order; a drink it covers is ordered, one it does not is refused. */
    @Test
    public void aDrinkCouponPaysForACoveredDrinkOnly() throws Exception {
        BackendServer server = SignedIn.server();
        Device device = scanned("CM13501");
        assertTrue(SignedIn.screen(device).contains("Large mocha|Bund Light Space|Order amount: 36|Coffee coupon: Any-drink coupon|To pay: 6"));
        User.play(device, "tap Confirm");
        assertEquals("The coupon does not cover this order", device.newToast());

        device = scanned("CM13500");
        assertTrue(SignedIn.screen(device).contains("Latte|Huacheng Creative Hub|Order amount: 28|Coffee coupon: Any-drink coupon|To pay: 0"));
        User.play(device, "tap Confirm");
        assertTrue(SignedIn.screen(device).contains("Order placed, your drink is being made"));
        for (JsonElement coupon : server.data.getAsJsonArray("customerCoupons")) {
            if (coupon.getAsJsonObject().get("id").getAsString().equals("13500")) {
                assertTrue(coupon.getAsJsonObject().get("used").getAsBoolean());
            }
        }
    }
}
