/*
 * Opens MemberCenterActivity directly against a signed-in BackendServer and checks what the member
 * centre shows for a customer with a plan and for one without. The first test also follows the
 * instructions link into WebViewActivity and comes back. It then opens a held plan on
 * PackageDetailActivity, whose event opens another web page. Each check passes screen(device) as
 * the assertion message, so a failure prints the whole screen.
 */
package com.briteren.curatoshare.member;

import com.briteren.curatoshare.activity.common.WebViewActivity;
import com.briteren.curatoshare.activity.member.MemberCenterActivity;
import com.briteren.curatoshare.activity.member.PackageDetailActivity;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MemberCenterTest {
    /** The member centre shows when the membership ends, the benefits and the held plans; the instructions open. */
    @Test
    public void theMemberCentreShowsTheHeldPlansAndOpensTheInstructions() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(MemberCenterActivity.class, null, null);
        assertTrue(screen(device), screen(device).contains("Valid until 2030/12/31"));
        assertTrue(screen(device), screen(device).contains("Studio hours pass"));
        assertTrue(screen(device), screen(device).contains("Starts 2029/11/01"));
        tap(device, "service_text");
        assertEquals(WebViewActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("会员说明"));
        // Back to the member centre, where the held plan is tapped next.
        device.back();

        // a held plan opens on its own page, with the plan's events
        tap(device, "Studio hours pass");
        assertEquals(PackageDetailActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Members' live salon"));
        assertTrue(screen(device), screen(device).contains("Expires 2029/11/01. Renew"));
        tap(device, "Members' live salon");
        assertEquals(WebViewActivity.class, device.current().getClass());
    }

    /** Without a plan the centre says so and offers the hotline instead of an end date. */
    @Test
    public void withoutAPlanTheCentreOffersTheHotline() throws Exception {
        // Sets up the server for account 10002, which holds no plan, unlike the default used
        // above.
        SignedIn.server("10002");
        Device device = SignedIn.open(MemberCenterActivity.class, null, null);
        assertTrue(screen(device), screen(device).contains("You are not a member yet. Call 4008000000 to join"));
        // The hotline text takes the end date's place, so no Valid until line may appear at all.
        assertTrue(screen(device), !screen(device).contains("Valid until"));
    }
}
