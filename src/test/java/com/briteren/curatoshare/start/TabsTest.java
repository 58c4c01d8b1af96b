/*
 * Without signing in, agrees to the policy and taps through the four tabs. It checks that each tab
 * shows its logged-out content: login prompts on Trips and Favourites, the order entry on Me, and
 * venues again on Home.
 */
package com.briteren.curatoshare.start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void eachTabShowsItsLoggedOutContent() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");

        device.tap("Trips");
        assertTrue(device.texts().contains("Log in to see your trips"));
        device.tap("Favourites");
        assertTrue(device.texts().contains("Log in to see your favourites"));
        device.tap("Me");
        assertTrue(device.texts().contains("My orders"));
        device.tap("Home");
        assertTrue(device.texts().contains("Huacheng Live Studio A"));
    }
}
