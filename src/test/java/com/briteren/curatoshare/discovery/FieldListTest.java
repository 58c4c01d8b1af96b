/*
 * Checks that picking the Offices type on home lists only fields of that type in the current city:
 * an office space appears and a live studio does not.
 */
package com.briteren.curatoshare.discovery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class FieldListTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aTypeFromHomeListsTheCitysFieldsOfThatType() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("Offices"); // asked for as fieldType 7 by the day and by the hour
        List<String> texts = device.texts();
        // The failure message joins every visible text with pipes, so a failing run shows what the
        // screen actually held.
        assertTrue(String.join("|", texts), texts.contains("Huacheng Hot Desks"));
        assertFalse(texts.contains("Huacheng Live Studio A"));
    }
}
