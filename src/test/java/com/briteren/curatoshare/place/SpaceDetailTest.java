/*
 * Opens a space from the home feed while signed in and checks SpaceActivity's texts and the
 * translated intro behind Expand. It also checks that Book a visit opens VisitActivity with the
 * space's id 101 as the id extra.
 */
package com.briteren.curatoshare.place;

import com.briteren.curatoshare.shop.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SpaceDetailTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aStarSpaceShowsItsDetailsTranslatesItsIntroAndBooksAVisit() throws Exception {
        // Seeds the stub as signed in; the returned server is not used here.
        SignedIn.server();
        Device device = new Device().startApp();
        device.tap("Huacheng Creative Hub");
        assertEquals("SpaceActivity", device.current().getClass().getSimpleName());
        // The intro still shows in Chinese before Expand.
        assertTrue(device.texts().containsAll(List.of("Meeting room", "Daily desk", "24h security · Fire safety checked", "Manager Chen",
                "Tea and water", "85 Huacheng Avenue, Tianhe", "珠江新城核心区的共享创意空间，直播、办公一站解决")));

        device.tap("Expand");
        assertTrue(device.texts().contains("Shared creative space in Zhujiang New Town for streaming and work"));

        device.tap("Book a visit");
        assertEquals("VisitActivity", device.current().getClass().getSimpleName());
        // The visit screen receives the space id through its id Intent extra.
        assertEquals("101", device.current().getIntent().getStringExtra("id"));
    }
}
