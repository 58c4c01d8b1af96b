/*
 * Tests the browse-history page against the stub's browseLogs. The first test checks newest-first
 * order and then deletes one record in edit mode and another through the swipe-revealed button,
 * counting what remains in the stub after each. The second test seeds older logs so that a second
 * page exists, loads it with a pull-up drag, and checks that returning from a field's detail
 * reloads only page one. The drag helper builds the raw touch sequence that the refresh layout
 * receives.
 */
package com.briteren.curatoshare.browse;

import com.briteren.curatoshare.activity.mine.BrowseActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /** The fields I viewed, newest first; one is picked in edit mode and deleted. */
    @Test
    public void browsedFieldsAreListedAndOneIsDeleted() throws Exception {
        BackendServer server = SignedIn.server();
        // Opens the page with no extra key or value.
        Device device = SignedIn.open(BrowseActivity.class, null, null);
        String screen = SignedIn.screen(device);
        // Positions in the joined screen text show the newest-first order.
        assertTrue(screen, screen.indexOf("Dongshankou Salon Room") < screen.indexOf("West Bund Gallery Hall")
                && screen.indexOf("West Bund Gallery Hall") < screen.indexOf("Central Loft Gallery"));

        // Steps run in order; the button reads "Delete (1)" once a single record is picked.
        User.play(device, "tap Edit", "tap Delete", "tap West Bund Gallery Hall", "tap Delete (1)");
        assertEquals("Deleted", device.newToast());
        assertFalse(SignedIn.screen(device).contains("West Bund Gallery Hall"));
        // One of the stub's logs is gone, leaving two.
        assertEquals(2, server.data.getAsJsonArray("browseLogs").size());
        // the button a swipe reveals deletes its record
        device.swipe("Central Loft Gallery");
        device.tap("Delete");
        assertEquals(1, server.data.getAsJsonArray("browseLogs").size());
    }

    /** After a second page is loaded, coming back from a field's detail lists page one once. */
    @Test
    public void returningFromAFieldAfterLoadingMoreListsEachFieldOnce() throws Exception {
        BackendServer server = SignedIn.server();
        // The logs are deep-copied so the finally block can put them back even when an assertion
        // fails, and later tests then see the original data.
        JsonArray kept = server.data.getAsJsonArray("browseLogs").deepCopy();
        try {
            String[] older = {"1011", "1012", "1021", "1031", "2011", "2022", "2031", "3021"};
            for (int i = 0; i < older.length; i++) {
                JsonObject log = new JsonObject();
                log.addProperty("customerId", "10001");
                log.addProperty("fieldId", older[i]);
                // Each seeded log is one second older than the one before, so their relative order
                // is fixed and they fall after the existing entries.
                log.addProperty("browseTime", 1765000000000L - i * 1000L);
                server.data.getAsJsonArray("browseLogs").add(log);
            }
            Device device = SignedIn.open(BrowseActivity.class, null, null);
            RecyclerView list = device.current().findViewById(R.id.browse_list);
            // The first page holds 10 rows.
            assertEquals(10, list.getAdapter().getItemCount());
            // scrolled to the end of page one, a pull up loads the second page
            list.scrollBy(0, 100000);
            // Traced through drag: down at y 300, move to 280, move to 0, up at 0, a finger moving
            // upward.
            drag(device.current().findViewById(R.id.refresh_layout), 300, 280, 0);
            device.pause(Duration.ofSeconds(1));
            // The second page adds one row, 11 in all.
            assertEquals(11, list.getAdapter().getItemCount());
            SignedIn.tap(device, "Jing'an Meeting Room");
            device.back();
            device.pause(Duration.ofSeconds(1));
            // Back from the detail page, the list is rebuilt as page one alone, 10 rows, and is
            // not appended a second time.
            assertEquals(10, list.getAdapter().getItemCount());
        } finally {
            // JsonObject.add replaces the existing browseLogs member with the saved copy.
            server.data.add("browseLogs", kept);
        }
    }

    /** A finger put down on the view at the first height, moved through the others and lifted at the last. */
    public static void drag(View pane, float... ys) {
        // The loop runs one step more than there are heights: for 300, 280, 0 it sends DOWN, MOVE,
        // MOVE, then UP reusing the last height. An empty ys array indexes -1 and throws, so at
        // least one height is required.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 50 ms apart with a down time of 0, and x is fixed at 100.
            MotionEvent event = MotionEvent.obtain(0, i * 50L, action, 100, ys[Math.min(i, ys.length - 1)], 0);
            pane.dispatchTouchEvent(event);
            // Each obtained event goes back to the pool once it has been dispatched.
            event.recycle();
        }
    }
}
