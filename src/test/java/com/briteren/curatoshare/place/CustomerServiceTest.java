/*
 * Checks a field's page while the stub reports booking as paused, with globalNormal set to false.
 * The share button asks before opening online customer service. The panel's hotline sends a call
 * Intent with a fixed number. CALL_PHONE is granted up front through Robolectric's shadow of the
 * application.
 */
package com.briteren.curatoshare.place;

import android.Manifest;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CustomerServiceTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Starts the stub backend once for the class.
        BackendServer.start();
    }

    @Test
    public void whileBookingIsPausedAFieldOffersCustomerServiceAndTheHotline() throws Exception {
        // The flag is set on the stub's data before the app starts.
        BackendServer.start().data.addProperty("globalNormal", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("Huacheng Live Studio A");
        device.tap("field_share_button");
        assertTrue(device.texts().contains("You are about to chat with our online customer service. Continue?"));
        // Cancel declines the chat prompt, so the field page stays open for the panel.
        device.tap("Cancel");

        device.tap("field_panel_button");
        device.tap("Call hotline");
        Intent call = device.outside.get(device.outside.size() - 1);
        // The last Intent in device.outside must dial exactly this hotline URI.
        assertEquals("tel:4008000000", call.getDataString());
    }
}
