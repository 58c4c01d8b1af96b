/*
 * Signs customer 10001 in and switches the app language to Simplified Chinese from the Me tab,
 * confirming the change. It then opens the trip tab by its Chinese label and taps the ambassador
 * entry. Finally it checks that a web view opened with the backend's ambassador URL.
 */
package com.briteren.curatoshare.trip;

import com.briteren.curatoshare.activity.common.WebViewActivity;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AmbassadorTest {
    @Test
    public void aChineseUserOpensTheRunningProgrammeFromTheTripTab() throws Exception {
        BackendServer server = SignedIn.server();

        Device device = new Device().startApp();
        for (String step : new String[] {"Me", "English", "简体中文", "同意", "行程", "ambassador_view"}) {
            // Pausing before each tap lets the previous step's screen settle.
            device.pause(Duration.ofSeconds(1));
            device.tap(step);
        }
        assertEquals(WebViewActivity.class, device.current().getClass());
        assertEquals(server.data.getAsJsonObject("ambassador").get("url").getAsString(),
                device.current().getIntent().getStringExtra("url").replaceAll("^http://[^/]+", ""));
    }
}
