/*
 * Checks that a home banner opens its page in WebViewActivity and that the stub server counts the
 * tap. It also holds loadedUrl, which other tests use to read the page a web screen loaded.
 */
package com.briteren.curatoshare.discovery;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PromotedContentTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The page a web screen loaded. */
    static String loadedUrl(View view) {
        // Searches depth first. A WebView answers with the last URL its shadow recorded, a
        // ViewGroup asks each child in order and returns the first non-null answer, and any other
        // view gives null. A WebView that loaded nothing yields null, so the search moves on to
        // its siblings.
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = loadedUrl(((ViewGroup) view).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    @Test
    public void aBannerOpensItsPageAndCountsTheTap() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("banner_image");
        assertEquals("WebViewActivity", device.current().getClass().getSimpleName());
        assertTrue(loadedUrl(device.current().getWindow().getDecorView()).endsWith("/pages/exhibition-1.html"));
        // The click count is read from the first entry of the server's banners array through
        // start(), which the test expects to return the running server and its data.
        assertEquals(1, BackendServer.start().data.getAsJsonArray("banners").get(0).getAsJsonObject().get("clicks").getAsInt());
    }
}
