/*
 * Adds a popup notice to the backend, starts the app and agrees to the policy. It then expects the
 * latest popup window to be showing, with content that holds the activity_popup view.
 */
package com.briteren.curatoshare.start;

import android.widget.PopupWindow;

import com.briteren.curatoshare.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityBannerTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void anActivityNoticeOnTheServerPopsUpItsBanner() throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", 3);
        notice.addProperty("title", "Winter market");
        notice.addProperty("position", "0");
        notice.addProperty("backgroundImg", "/img/winter.png");
        notice.addProperty("link", "/pages/yszc.html");
        // The notice is added before the app starts, so the start-up requests find it.
        BackendServer.start().data.getAsJsonArray("popupNotices").add(notice);

        new Device().startApp().tap("Agree");

        // Robolectric records popup windows on the application's shadow, and the test takes the
        // most recent one.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.activity_popup));
    }
}
