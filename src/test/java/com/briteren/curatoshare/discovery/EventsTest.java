/*
 * Checks that the home screen's event list opens a list screen that holds one exhibition and not
 * another, and that tapping that exhibition loads its web page. Each step goes through
 * FiltersTest.tap, so a one-second pause comes before it, and the page address is read with
 * PromotedContentTest.loadedUrl.
 */
package com.briteren.curatoshare.discovery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class EventsTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void theEventListOpensAnEventsPage() throws Exception {
        Device device = new Device().startApp();
        FiltersTest.tap(device, "Agree");
        FiltersTest.tap(device, "text_view14");
        assertEquals("ExhibitionListActivity", device.current().getClass().getSimpleName());
        assertTrue(device.texts().contains("Bund Photography Biennial"));
        assertFalse(device.texts().contains("Lingnan Woodcut Retrospective"));

        FiltersTest.tap(device, "Bund Photography Biennial");
        // loadedUrl searches the whole decor view for a web view, and only the end of the path is
        // compared, so the stub server's host and port do not matter.
        assertTrue(PromotedContentTest.loadedUrl(device.current().getWindow().getDecorView()).endsWith("/pages/exhibition-3.html"));
    }
}
