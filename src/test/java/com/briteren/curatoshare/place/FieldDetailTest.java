/*
 * Opens a field from the home feed as a fresh user, tapping Agree first, and checks its detail
 * page texts. It then checks the translated description behind Show details and the facility list
 * on FacilitiesActivity. This class sets no screen-size qualifiers.
 */
package com.briteren.curatoshare.place;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FieldDetailTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aFieldFromTheHomeFeedShowsItsDetailsFacilitiesAndTranslation() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("Huacheng Live Studio A");
        // Texts are captured once, right after opening, so the check sees the description before
        // it is translated.
        List<String> texts = device.texts();
        assertEquals("FieldActivity", device.current().getClass().getSimpleName());
        // containsAll ignores order; the description must still show in Chinese at this point.
        assertTrue(texts.containsAll(List.of("Live studio", "Area: 36㎡", "Mon to Sun", "09:00-22:00", "4.0", "Flexible cancellation",
                "24h security · Fire safety checked", "含补光灯三盏、提词器一台、千兆网络", "Huacheng Hot Desks")));

        device.tap("Show details");
        // Show details adds the English text of the same description.
        assertTrue(device.texts().contains("Three fill lights, a teleprompter and gigabit internet"));

        device.tap("See all");
        assertEquals("FacilitiesActivity", device.current().getClass().getSimpleName());
        assertTrue(device.texts().containsAll(List.of("Facilities", "Teleprompter", "Make-up table")));
    }
}
