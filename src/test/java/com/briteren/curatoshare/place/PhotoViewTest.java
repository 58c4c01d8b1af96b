/*
 * Opens a field's cover area from the home feed and checks the full-screen viewer
 * BigHeadIconActivity, whose only text is its page counter.
 */
package com.briteren.curatoshare.place;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aFieldsPhotosOpenFullScreenAndLoad() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("Huacheng Live Studio A");
        device.tap("field_cover_area");
        assertEquals("BigHeadIconActivity", device.current().getClass().getSimpleName());
        // The text list as a whole must be exactly [1/3]: the first of three photos, with no other
        // text.
        assertEquals("[1/3]", device.texts().toString());
    }
}
