/*
 * Checks the plan list in PlansManagerActivity and the plan page in PackageDetailActivity against
 * the server's memberPackages. It covers tabs by kind, sharing, the page's venues and price, the
 * tab chosen when only hour passes remain, the login prompt when signed out, and the server's
 * refusal of an unknown id. One test edits the server's plans and restores them in a finally
 * block.
 */
package com.briteren.curatoshare.member;

import com.briteren.curatoshare.activity.member.PackageDetailActivity;
import com.briteren.curatoshare.activity.member.PlansManagerActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;

import host.Device;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PlansTest {
    /** Monthly cards and hour passes are listed in their tabs, and the page is shared. */
    @Test
    public void thePlansAreListedByKindAndThePageShared() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(PlansManagerActivity.class, null, null);
        assertTrue(screen(device), screen(device).contains("Desk monthly card|Unlimited shared desks for 30 days."));
        tap(device, "Hour passes");
        assertTrue(screen(device), screen(device).contains("Meeting room pass"));
        tap(device, "Share the plans");
        tap(device, "Copy link");
        assertEquals("Link copied", device.newToast());
    }

    /** A plan opens on its own page with its price and the venues it frees, and is shared. */
    @Test
    public void aPlanOpensOnItsPageAndIsShared() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(PlansManagerActivity.class, null, null);
        tap(device, "Hour passes");
        tap(device, "Meeting room pass");
        assertEquals(PackageDetailActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Dongshankou Salon Room"));
        // Only venues the pass frees are listed, so a studio it does not cover must be absent.
        assertFalse(screen(device), screen(device).contains("Huacheng Live Studio A"));
        assertTrue(screen(device), screen(device).contains("Buy for ¥199"));
        tap(device, "icon_right");
        tap(device, "Copy link");
        assertEquals("Link copied", device.newToast());
    }

    /** With hour passes for sale and no monthly card, the plans open on the hour passes. */
    @Test
    public void withOnlyHourPassesTheHourPassesComeFirst() throws Exception {
        JsonArray plans = SignedIn.server().data.getAsJsonArray("memberPackages");
        // A deep copy, so removing entries from plans below leaves this full list intact for the
        // restore in the finally block.
        JsonArray all = plans.deepCopy();
        // Walks backwards so that removing index i does not shift the entries still to be visited;
        // with four plans the order is 3, 2, 1, 0.
        for (int i = plans.size() - 1; i >= 0; i--) {
            // String.valueOf gives the element's JSON text, so a number 2 matches while a string
            // "2" would read with its quotes and be kept.
            if ("2".equals(String.valueOf(plans.get(i).getAsJsonObject().get("type")))) {
                plans.remove(i);
            }
        }
        try {
            Device device = SignedIn.open(PlansManagerActivity.class, null, null);
            assertTrue(screen(device), screen(device).contains("Studio hours pass"));
            assertFalse(screen(device), screen(device).contains("Desk monthly card"));
        } finally {
            // Puts the saved list back under memberPackages even if an assertion failed, so the
            // server again holds every plan.
            SignedIn.server().data.add("memberPackages", all);
        }
    }

    /** Signed out, "Log in" of the "Please log in" dialog opens the login screen. */
    @Test
    public void signedOutTheDialogsLogInOpensTheLogin() throws Exception {
        stubserver.BackendServer.start();
        // Signs out by clearing the flag alone, with no sign-in flow, then opens the plans screen
        // directly by Intent.
        unnamed.UserPrefs.getInstance().setLoggedIn(false);
        Device device = new Device().open(new Intent(RuntimeEnvironment.getApplication(), PlansManagerActivity.class));
        tap(device, "Purchase records");
        tap(device, "Log in");
        assertEquals(com.briteren.curatoshare.activity.login.LoginActivity.class, device.current().getClass());
    }

    /** A plan that is not for sale is refused with the server's word. */
    @Test
    public void anUnknownPlanIsRefused() throws Exception {
        SignedIn.server();
        // Id 99999 is not one of the server's plans, and detail_only is passed as true along with
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class)
                .putExtra("id", "99999").putExtra("detail_only", true);
        Device device = new Device().open(intent);
        device.pause(java.time.Duration.ofSeconds(1));
        assertEquals("No such plan", device.newToast());
    }
}
