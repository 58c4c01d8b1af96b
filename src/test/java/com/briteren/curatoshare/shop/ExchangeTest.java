/*
 * Checks redeeming points for goods. The first test goes from the goods page, through its web
 * bridge, into the exchange form, on to the result screen, and back to the points centre with the
 * lowered balance. The second test shows that the form refuses to order when no address is stored.
 * webView finds the page's WebView by depth-first search of the window's view tree, so the test
 * can reach the JavaScript interface the page would call.
 */
package com.briteren.curatoshare.shop;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.shop.ExchangeActivity;
import com.briteren.curatoshare.activity.shop.PointCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ExchangeTest {
    /**
     * Searches depth-first, visiting children in index order, and returns the first WebView met,
     * or null if the tree has none. The loop condition also rejects views that are not groups, so
     * a leaf that is not a WebView just falls through to null.
     */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theGoodsPageExchangesTheItemToTheDefaultAddress() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(PointCenterActivity.class, "position", 0);
        tap(device, "Canvas tote bag");
        // The goods page's "redeem" button calls the app's JavaScript bridge.
        Object bridge = shadowOf(webView(device.current().getWindow().getDecorView())).getJavascriptInterface("_ANDROID");
        // Looked up by reflection because the bridge is held only as an Object here. The argument
        // is the goods id as a string.
        bridge.getClass().getMethod("toExchange", String.class).invoke(bridge, "1");
        // The pause lets the exchange form open and load before its text is read.
        device.pause(java.time.Duration.ofSeconds(1));
        assertTrue(screen(device), screen(device).contains("Canvas tote bag|59 points|100|"));
        assertTrue(screen(device).contains("王小明|138****8000|广东省 广州市 天河区 珠江新城街道 花城大道 88 号|Redeeming uses 100 points"));

        tap(device, "exchange_button");
        assertEquals(BookResultActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Exchange successful|You can find this exchange in your points history|Done|View points history"));
        // Backs out through any number of intermediate screens until the points centre is on top.
        while (!(device.current() instanceof PointCenterActivity)) {
            device.back();
        }
        device.pause(java.time.Duration.ofSeconds(1));
        // The balance shown on the points centre after the 100-point redemption.
        assertTrue(screen(device), screen(device).contains("My points|20|"));
    }

    @Test
    public void withoutAnAddressNothingIsOrdered() throws Exception {
        BackendServer server = SignedIn.server();
        // Removing the first stored address lets the form open without one to pre-fill. The
        // address is added back at the end for later tests.
        com.google.gson.JsonElement address = server.data.getAsJsonArray("addresses").remove(0);
        Device device = SignedIn.open(ExchangeActivity.class, "id", "2");
        assertTrue(screen(device), screen(device).contains("Pour-over coffee coupon|28 points|30|"));
        // The order count is taken before tapping, so the test proves that the refused exchange
        // created no new credit order on the backend.
        int orders = server.data.getAsJsonArray("creditOrders").size();
        tap(device, "exchange_button");
        assertEquals("Please choose a delivery address", device.newToast());
        assertEquals(orders, server.data.getAsJsonArray("creditOrders").size());
        server.data.getAsJsonArray("addresses").add(address);
    }
}
