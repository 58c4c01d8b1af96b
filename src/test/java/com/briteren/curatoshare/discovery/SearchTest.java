/*
 * Walks the keyword search. The search screen shows hot words, typing a prefix offers a district
 * whose fields are then listed, and the district stays in the search history until it is cleared.
 * Last, a hot word tapped while the server is busy should open the field list without an error
 * toast.
 */
package com.briteren.curatoshare.discovery;

import com.briteren.curatoshare.activity.discovery.FieldListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SearchTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aSuggestedDistrictListsItsFieldsAndStaysInTheHistory() throws Exception {
        Device device = new Device().startApp();
        FiltersTest.tap(device, "Agree");
        FiltersTest.tap(device, "Keywords");
        assertTrue(device.texts().containsAll(List.of("Live Studio", "Huacheng")));

        // Only a prefix is typed; the district is then tapped by name as a suggestion.
        device.type("search_text", "Hai");
        FiltersTest.tap(device, "Haizhu");
        List<String> texts = device.texts();
        assertTrue(texts.contains("Pazhou Recording Studio"));
        assertFalse(texts.contains("Huacheng Live Studio A"));

        // Two backs return to the screen that has the Keywords entry, so reopening search can show
        // the saved history.
        device.back();
        device.back();
        FiltersTest.tap(device, "Keywords");
        assertTrue(device.texts().containsAll(List.of("Search history", "Haizhu")));
        FiltersTest.tap(device, "searchLabel_clear_historyBtn");
        assertFalse(device.texts().contains("Search history"));

        // A hot word closes the screen while its suggestion request is still out (the server is
        // slow, held by a request that never ends): the cancelled request shows no error.
        device.newToast();
        URL server = new URL(System.getProperty("curatoshare.serviceUrl"));
        // The raw socket sends only a request line, without the blank line that ends HTTP headers,
        // so the server keeps reading and the connection stays open.
        Socket slow = new Socket(server.getHost(), server.getPort());
        slow.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
        // A background thread closes the socket after two seconds to free the server; errors from
        // sleep or close are ignored.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                slow.close();
            } catch (Exception ignored) {
                // the server goes on
            }
        }).start();
        FiltersTest.tap(device, "Live Studio");
        // The class check shows the hot word still navigated while its suggestion request was out.
        assertEquals(FieldListActivity.class, device.current().getClass());
        assertNull(device.newToast());
    }
}
