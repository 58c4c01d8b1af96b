/*
 * Checks sharing from a field page and from its space page. The share sheet opened by icon_right
 * reports a missing chat app, copies a link to the clipboard and offers a reward image. copied()
 * reads the clipboard through the current activity, so it is called right after Copy link while
 * the shared page is on top.
 */
package com.briteren.curatoshare.place;

import android.content.ClipboardManager;
import android.content.Context;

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
public class ShareTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    private static String copied(Device device) {
        ClipboardManager clipboard = (ClipboardManager) device.current().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first item of the primary clip; with an empty clipboard, getPrimaryClip()
        // returns null and this line throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aFieldAndItsSpaceAreSharedAsLinksAndWeChatIsAskedFor() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("Huacheng Live Studio A");
        assertTrue(device.texts().contains("Languages: 中, EN"));
        device.tap("icon_right");
        device.tap("WeChat friends");
        assertEquals("WeChat is not installed", device.newToast());
        device.tap("Copy link");
        assertEquals("Link copied", device.newToast());
        // The field's link ends with its page name field-1011.html.
        assertTrue(copied(device).endsWith("/pages/field-1011.html"));
        device.tap("icon_right");
        device.tap("Claim reward");
        // The failure message joins all texts with | so they can be read.
        assertTrue(String.join("|", device.texts()), device.texts().contains("Save image"));
        device.tap("Cancel");

        // The space logo opens the space page, whose copied link ends with space-101.html.
        device.tap("field_space_logo_area");
        device.tap("icon_right");
        device.tap("Copy link");
        assertTrue(copied(device).endsWith("/pages/space-101.html"));
    }
}
