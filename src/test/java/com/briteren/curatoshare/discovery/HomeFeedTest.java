/*
 * Checks the home feed after the privacy prompt: spaces, exhibitions and venues of the located
 * city appear, and another city's studio does not. It then grants location, pulls the list down to
 * reload, and checks that the feed survives the reload. Finally it checks that the list still has
 * one item decoration and that the floating view opens the invite text.
 */
package com.briteren.curatoshare.discovery;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.browse.BrowseTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // with location allowed, a pull down reloads the page; the venue row keeps the one spacing it had
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The pull is sent to the refresh layout found by id, and the one-second pause gives the
        // reload time before the screen is read again.
        BrowseTest.drag(device.current().findViewById(R.id.rl_spr), 100, 120, 700);
        device.pause(Duration.ofSeconds(1));
        assertTrue(device.texts().toString(), device.texts().contains("Huacheng Live Studio A"));
        // The count is read from the RecyclerView itself, because decorations add no text that
        // device.texts could show.
        assertEquals(1, ((RecyclerView) device.current().findViewById(R.id.field_list)).getItemDecorationCount());
        device.tap("floating_view");
        // The invite text is compared exactly, punctuation included.
        assertTrue(device.texts().contains("邀请好友注册，好友得场地券，您得积分。"));
    }
}
