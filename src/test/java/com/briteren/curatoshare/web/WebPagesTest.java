/*
 * Exercises pages in the app's web view: buttons that call into the app through its JavaScript
 * interface, the share panel, and which page addresses the bridge hands the session token to.
 * Device loads each page and runs its inline scripts with the app's interfaces in scope. It turns
 * taps on page text into onclick runs or link loads.
 */
package com.briteren.curatoshare.web;

import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.briteren.curatoshare.shop.ExchangeTest;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WebPagesTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A page's buttons act through the JS bridge: a space and a venue open natively. */
    @Test
    public void pageButtonsOpenSpaceAndVenue() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        // Tapped by id name, not by text; the banner opens the web page whose buttons the next
        // steps tap.
        device.tap("banner_image");
        // No native view has this text, so Device.tap finds it as a page button and runs its
        // onclick, which reaches the app through the page's JavaScript interface.
        device.tap("逛逛东山口艺术仓");
        assertEquals(SpaceActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("Dongshankou Art Warehouse"));
        device.back();
        device.tap("预订东山口创意展厅");
        assertEquals(FieldActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("Dongshankou Gallery Hall"));
    }

    /** A shareable page's share icon offers WeChat (not installed here) and copies the link. */
    @Test
    public void sharePageToWechatOrCopyLink() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("banner_image");
        device.tap("icon_right");
        device.tap("ll_wechat");
        assertEquals("WeChat is not installed", device.newToast());
        device.tap("ll_copy_url");
        ClipboardManager clipboard = (ClipboardManager) device.current().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the banner page's address, and its base comes from a system property,
        // so only the end of its path is checked.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/pages/exhibition-1.html"));
    }

    /** A page asking for the session through the bridge gets it only from the app's own server. */
    @Test
    public void onlyTheAppsOwnPagesGetTheSession() throws Exception {
        SignedIn.server();
        Device device = new Device().startApp();
        String own = System.getProperty("curatoshare.serviceUrl");
        // Both bases reach the same loopback server and the same page and differ only in host
        // name. The null case therefore shows that the session is withheld by address, not by
        // content.
        for (String base : new String[] {own.replace("127.0.0.1", "localhost"), own}) {
            device.push("opened", "{\"type\": 5, \"identityType\": 1, \"url\": \"" + base + "/pages/selection-2.html\"}");
            WebView web = ExchangeTest.webView(device.current().getWindow().getDecorView());
            Object bridge = shadowOf(web).getJavascriptInterface("_ANDROID");
            // The bridge object's class is not known here, so getToken is called by reflection,
            // the way the page's script would call it.
            bridge.getClass().getMethod("getToken", String.class).invoke(bridge, "");
            // Settled first, since the bridge's answer may be posted to the main looper or wait on
            // the network before it is evaluated in the page.
            device.settle();
            if (base.equals(own)) {
                assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("window.functionForApp.sendToken(\"test-token\""));
            } else {
                assertNull(shadowOf(web).getLastEvaluatedJavascript());
            }
        }
    }
}
