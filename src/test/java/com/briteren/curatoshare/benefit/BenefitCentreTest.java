/*
 * Opens the benefit centre at different tabs through a type extra, checks its lists against the
 * joined screen text, and follows taps into the drink, field-list and past-benefit screens. Each
 * test calls SignedIn.server() before opening a screen, so the server is prepared first. The
 * expected strings join adjacent texts with a vertical bar, so each string checks both the wording
 * and the order of neighbouring texts.
 */
package com.briteren.curatoshare.benefit;

import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidCouponDrinkActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidCouponFieldActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidDiscountActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidPlanActivity;
import com.briteren.curatoshare.activity.vip.DrinkActivity;
import com.briteren.curatoshare.activity.vip.DrinkSpaceActivity;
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
public class BenefitCentreTest {
    @Test
    public void theTitleMenuSwitchesFromVenueCouponsToPlansAndDiscounts() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 2);
        // With type 2 the header row is matched as one substring, so all five tab labels, their
        // counts and their order must agree.
        assertTrue(screen(device), screen(device).contains("All (17)|Time (11)|Cash (4)|Gifts (1)|Partner (1)"));
        // The title reads Venue coupons and opens the menu, and choosing Plans switches the list.
        tap(device, "Venue coupons");
        tap(device, "Plans");
        // The second clause requires the number 10 and the two plan labels to appear as
        // consecutive texts.
        assertTrue(screen(device), screen(device).contains("Studio hours pass|Expires 2029/11/01") && screen(device).contains("|10|Free hours|20% off|"));
        // The title now reads Plans, so this tap reopens the menu, and Discounts switches the list
        // again.
        tap(device, "Plans");
        tap(device, "Discounts");
        // The expected text ends with the tab labels Discounts and Past discounts after the card,
        // so the bottom button follows the switch.
        assertTrue(screen(device), screen(device).contains("Equals 15% off|Live and recording studios|Valid until 2030/12/31|Creator monthly plan|Discounts|Past discounts"));
    }

    @Test
    public void closingTheTitleMenuBringsBackThePastBenefitsButton() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 1);
        // Two taps on drop_layout open the menu and close it again. Past plans must still be
        // tappable afterwards, so the test fails if closing the menu leaves the button hidden.
        tap(device, "drop_layout");
        tap(device, "drop_layout");
        tap(device, "Past plans");
        assertEquals(InvalidPlanActivity.class, device.current().getClass());
    }

    @Test
    public void coffeeAndDrinkCouponsOpenTheirDrinkScreens() throws Exception {
        SignedIn.server();
        // Type 11 lists the coffee coupon and type 3 the drink coupon, and each card leads to a
        // different screen.
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 11);
        assertTrue(screen(device), screen(device).contains("Americano coupon|One free Americano from the coffee machine|Creator monthly plan|Valid until 2030/12/31|Use now"));
        tap(device, "Americano coupon");
        assertEquals(DrinkActivity.class, device.current().getClass());
        // open returns a new device, so the second half starts from a freshly opened centre rather
        // than the drink screen.
        device = SignedIn.open(BenefitManagerActivity.class, "type", 3);
        assertTrue(screen(device), screen(device).contains("Weekend drink coupon|Partner drink shops|Creator monthly plan"));
        tap(device, "View code");
        assertEquals(DrinkSpaceActivity.class, device.current().getClass());
        // The coupon's id reaches the drink screen as a string extra named id.
        assertEquals("16531", device.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void freeHoursShowWhatIsLeftAndOpenTheFieldsOfThePlan() throws Exception {
        SignedIn.server();
        // With type 6 the free-hours card's lines are matched in order: the validity line, the
        // title, then the plan name.
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 6);
        assertTrue(screen(device), screen(device).contains("Valid for: 8 hour(s)|10 free meeting-room hours|Creator monthly plan"));
        tap(device, "Use now");
        assertEquals(FieldListActivity.class, device.current().getClass());
        // The plan reaches the field list as a string extra named customerPackageId.
        assertEquals("14000", device.current().getIntent().getStringExtra("customerPackageId"));
    }

    @Test
    public void pastBenefitsListWhatEndedOrWasUsed() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 1);
        // Past plans opens a separate screen, and the expected card has an expiry date earlier
        // than those on the live list.
        tap(device, "Past plans");
        assertEquals(InvalidPlanActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Winter trial plan|Expires 2026/02/28"));
        // 9 (9折) is 10% off, not 9%.
        assertTrue(screen(SignedIn.open(InvalidDiscountActivity.class, null, null)).contains("Equals 10% off|Creative spaces|Valid until 2026/02/28"));
        // Each past-benefit screen is opened directly with no extra, without passing through the
        // centre.
        String coupons = screen(SignedIn.open(InvalidCouponFieldActivity.class, null, null));
        assertTrue(coupons, coupons.contains("2 free studio hours|Live and recording studios|Valid until 2026/11/30"));
        // The past coupon list also holds a voucher valid until 2030, so it shows used coupons as
        // well as expired ones.
        assertTrue(coupons, coupons.contains("50 off 200 cash voucher|All stores|Valid until 2030/12/31"));
        assertTrue(screen(SignedIn.open(InvalidCouponDrinkActivity.class, null, null)).contains("Midweek drink coupon"));
    }
}
