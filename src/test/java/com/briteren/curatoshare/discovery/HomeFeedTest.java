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
public class HomeFeedTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void homeShowsTheFeedOfTheLocatedCity() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        List<String> texts = device.texts();
        assertTrue(texts.containsAll(List.of("Huacheng Live Studio A", "City Glow: Contemporary Light Art", "Dongshankou Art Warehouse")));
        assertFalse(texts.contains("Bund Riverside Live Studio"));
        device.tap("floating_view");
        assertTrue(device.texts().contains("邀请好友注册，好友得场地券，您得积分。"));
    }
}
