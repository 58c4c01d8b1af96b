/*
 * Exercises the drink coupon screens against the stub backend. Stores are listed by distance from
 * a location fixed through system properties and a saved city, a drink is redeemed at a store, a
 * coffee machine is reached by scanning, and a store is switched. Redemption is asynchronous: the
 * test plays the store staff by appending a record to the server's drinkVerifications array. It
 * then waits in real time and in device time so the screen picks the record up. coupon() opens
 * DrinkActivity with an id and a type, where these tests use 1 for store drinks and 2 for coffee
 * machines.
 */
package com.briteren.curatoshare.vip;

import android.content.Intent;

import com.briteren.curatoshare.activity.action.ScanningActivity;
import com.briteren.curatoshare.activity.coffee.OrderConfirmActivity;
import com.briteren.curatoshare.activity.vip.DrinkActivity;
import com.briteren.curatoshare.activity.vip.DrinkTypeActivity;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import host.Device;
import unnamed.CityLocationManager;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DrinkTest {
    /**
     * Opens the coupon page straight from its intent extras, then lets a second of device time
     * pass so the coupon and its stores load before any assertion.
     */
    private static Device coupon(String id, int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrinkActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        Device device = new Device().open(intent);
        device.pause(Duration.ofSeconds(1));
        return device;
    }

    @Test
    public void aDrinkCouponsStoresByCityAndARedeemAtTheStoreThatScansItsQr() throws Exception {
        // These properties and the saved city fix where the device is, so distances such as 321m
        // stay the same on every run; all of it is set before the coupon page opens.
        System.setProperty("curatoshare.location.latitude", "23.125");
        System.setProperty("curatoshare.location.longitude", "113.30");
        CityLocationManager.getInstance().saveCityInfo(1, "440100", "{\"zh_CN\":\"广州\",\"en_US\":\"Guangzhou\"}",
                "{\"zh_CN\":\"广州市\",\"en_US\":\"Guangzhou City\"}", "Guangzhou City", "", new ArrayList<>(), "Asia/Shanghai");
        BackendServer server = SignedIn.server();
        Device device = coupon("16531", 1);
        // The summary names the stores on one line and counts them, three here, behind the store
        // count button.
        assertTrue(screen(device), screen(device).contains("Eligible stores|Dongshankou Tea Room Huacheng Coffee Bar Bund Coffee|View 3 eligible locations"));
        tap(device, "btnStoreCount");
        // matches() has to cover the whole screen text, so the .* parts take up the addresses and
        // other rows between the checked entries.
        assertTrue(screen(device), screen(device).matches("Dongshankou Art Warehouse\\|.*\\|321m away\\|.*\\|Huacheng Creative Hub\\|.*\\|Guangzhou"));
        device.back();
        tap(device, "btnUse");
        // Picking a store lists them nearest first, so the 321m store comes before the one 2.6km
        // away.
        assertTrue(screen(device), screen(device).contains("Dongshankou Tea Room|321m|12 Shuqian Road, Yuexiu|Huacheng Coffee Bar|2.6km"));
        tap(device, "Huacheng Coffee Bar");
        tap(device, "Latte");
        // After a drink is chosen, the screen ends with the chosen store and drink and a Cancel
        // action while it waits for the staff scan.
        assertTrue(screen(device), screen(device).endsWith("Huacheng Coffee Bar|Latte|Cancel"));
        // the store's staff scans the QR the user shows
        JsonObject scan = new JsonObject();
        scan.addProperty("couponCustomerId", "16531");
        scan.addProperty("merchantStoreId", "16560");
        scan.addProperty("qrStoreId", "16560");
        // This record's merchantStoreId equals its qrStoreId, the store the user picked, and that
        // leads to a redemption; the switch test below uses two different ids.
        server.data.getAsJsonArray("drinkVerifications").add(scan);
        // The real sleep lets work on background threads run, and the device pause then runs what
        // they posted to the main thread before the screen is read.
        Thread.sleep(1500);
        device.pause(Duration.ofSeconds(1));
        assertTrue(screen(device), screen(device).endsWith("Latte|Redeemed|Got it"));
        tap(device, "Got it");
        assertEquals(DrinkActivity.class, device.current().getClass());
        // Once redeemed, the coupon page no longer offers Use now.
        assertFalse(screen(device), screen(device).contains("Use now"));
    }

    @Test
    public void aCoffeeCouponsMachinesAndARedeemByScanningTheMachine() throws Exception {
        SignedIn.server();
        Device device = coupon("16580", 2);
        // The machine list starts collapsed, so the D1 machine is hidden until Expand is tapped.
        assertFalse(screen(device), screen(device).contains("Bund Light Space D1"));
        tap(device, "Expand");
        assertTrue(screen(device), screen(device).contains("Pazhou Digital Workshop C1 Shanghai | Bund Light Space D1|"));
        tap(device, "btnUse");
        tap(device, "Settings");
        assertEquals(ScanningActivity.class, device.current().getClass());
        // A code from an unrelated host is met with the refusal dialog, and no order screen opens.
        device.scan("http://example.com/x");
        assertTrue(screen(device), screen(device).contains("This code can't be used. Scan the code on the coffee machine"));
        tap(device, "OK");
        tap(device, "btnUse");
        // A coffee machine code is accepted, and its outsideTradeNo query value is passed on as
        // the order_no extra of the order confirmation.
        device.scan("https://m.cpass.com/coffee?outsideTradeNo=CF20261216001");
        assertEquals(OrderConfirmActivity.class, device.current().getClass());
        assertEquals("CF20261216001", device.current().getIntent().getStringExtra("order_no"));
    }

    /** A scanned phone number (a link with no host) is refused as an unusable code. */
    @Test
    public void aScannedPhoneNumberIsRefusedAtTheCoffeeMachine() throws Exception {
        SignedIn.server();
        Device device = coupon("16580", 2);
        tap(device, "btnUse");
        tap(device, "Settings");
        device.scan("tel:10086");
        assertTrue(screen(device), screen(device).contains("This code can't be used. Scan the code on the coffee machine"));
    }

    @Test
    public void aQrScannedAtAnotherStoreOffersToSwitchToThatStoresDrinks() throws Exception {
        BackendServer server = SignedIn.server();
        // Clearing used from every coupon makes the last assertion meaningful: no coupon may come
        // out of the switch marked used.
        server.data.getAsJsonArray("customerCoupons").forEach(c -> c.getAsJsonObject().remove("used"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrinkTypeActivity.class);
        intent.putExtra("couponId", "16531");
        intent.putExtra("merchantStoreId", "16560");
        intent.putExtra("merchantStoreName", "Huacheng Coffee Bar");
        Device device = new Device().open(intent);
        tap(device, "Americano");
        JsonObject scan = new JsonObject();
        scan.addProperty("couponCustomerId", "16531");
        scan.addProperty("merchantStoreId", "16566");
        scan.addProperty("qrStoreId", "16560");
        // Here merchantStoreId differs from the qrStoreId of the store the user picked, so the
        // screen offers a store switch instead of redeeming.
        server.data.getAsJsonArray("drinkVerifications").add(scan);
        Thread.sleep(1500);
        device.pause(Duration.ofSeconds(1));
        assertTrue(screen(device), screen(device).endsWith("Store switched to: Dongshankou Tea Room|Cancel|OK"));
        tap(device, "OK");
        // Accepting the switch reloads the drinks for the new store, and the whole screen text is
        // compared exactly.
        assertEquals("Tea|Dancong tea|Dongshankou Tea Room", screen(device));
        // A store switch must not use up the coupon.
        assertFalse(server.data.get("customerCoupons").toString().contains("\"used\":true"));
    }
}
