/*
 * Checks that starting the app, opening a pushed web page and going back credit the daily login
 * task for the signed-in customer once, not once per screen. It also checks that the web page
 * screen reports its page view. Both results are read from the stub backend's creditTasks and
 * pageViews data.
 */
package com.briteren.curatoshare.web;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DailyTaskTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The daily-login task is credited once a day however many screens resume, and each screen reports its view. */
    @Test
    public void dailyLoginOnceAndPageViews() throws Exception {
        BackendServer server = SignedIn.server("10002");
        Device device = new Device().startApp();
        device.push("opened", "{\"type\": 5, \"identityType\": 1, \"url\": \"" + System.getProperty("curatoshare.serviceUrl") + "/pages/selection-2.html\"}");
        // Going back resumes the screen underneath, another resume that must not credit the task a
        // second time.
        device.back();
        int credited = 0;
        for (JsonElement task : server.data.getAsJsonArray("creditTasks")) {
            // Only this customer's entries are counted, so other customers' tasks in the data
            // cannot change the expected count of one.
            credited += task.getAsJsonObject().get("customerId").getAsString().equals("10002") ? 1 : 0;
        }
        assertEquals(1, credited);
        // Page views are keyed by the full class name of the screen that was shown.
        assertTrue(server.data.getAsJsonObject("pageViews").has("com.briteren.curatoshare.activity.common.WebViewActivity"));
    }
}
