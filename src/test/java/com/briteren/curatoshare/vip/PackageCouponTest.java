/*
 * Checks where plan coupons lead. From a held plan's benefits they open the field list or drink
 * space that uses them; from a plan not yet bought they lead back to that plan's purchase page.
 * The stub backend holds the coupons, and the first test edits it between screens to mark one
 * coupon used. PackageCouponActivity is opened with id and type extras, and the second test passes
 * type false for the plan still for sale.
 */
package com.briteren.curatoshare.vip;

import android.content.Intent;

import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.activity.member.PackageCouponActivity;
import com.briteren.curatoshare.activity.member.PackageDetailActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.vip.DrinkSpaceActivity;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PackageCouponTest {
    @Test
    public void aHeldPlansCouponsOpenWhereTheyAreUsed() throws Exception {
        BackendServer server = SignedIn.server();
        // The benefit manager opens with one extra, type 1, through the same helper the other
        // tests call with no extras.
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 1);
        tap(device, "Monthly plan");
        tap(device, "Use now");
        // Use now on an hour voucher opens the field list where it can be booked.
        assertEquals(GDGFieldListActivity.class, device.current().getClass());
        // an hour voucher lists no field booked by the day (Guangzhou's desks), as the booking would refuse it there
        assertTrue(screen(device), screen(device).contains("2-hour desk voucher|No results"));
        device.back();
        // Marking the first coupon used on the server before Show more makes the coupon list load
        // it as Used, while the drink voucher still shows Use.
        server.data.getAsJsonArray("customerCoupons").get(0).getAsJsonObject().addProperty("used", true);
        tap(device, "Show more");
        assertEquals(PackageCouponActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("2-hour desk voucher*1times|All desks|Expires 2027/06/30|Used|"
                + "Drink voucher*1times|Partner drink shops, coffee machines|Expires 2027/06/30|Use|"));
        // A coupon that is not yet valid only answers with a toast naming its start day, and opens
        // nothing.
        tap(device, "Not yet valid");
        assertEquals("This benefit takes effect on 2027/03/01", device.newToast());
        tap(device, "Use");
        assertEquals(DrinkSpaceActivity.class, device.current().getClass());
        // The drink voucher opens the drink space with its own coupon id.
        assertEquals("16531", ((DrinkSpaceActivity) device.current()).getCouponId());
    }

    @Test
    public void aCouponOfAPlanForSaleLeadsBackToItsPageToBuyIt() throws Exception {
        SignedIn.server();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class);
        detail.putExtra("id", "16500");
        detail.putExtra("type", 1);
        // The plan page is opened first, so it lies under the coupon list on the back stack.
        Device device = new Device().open(detail);
        Intent coupons = new Intent(RuntimeEnvironment.getApplication(), PackageCouponActivity.class);
        coupons.putExtra("type", false);
        coupons.putExtra("id", "16500");
        device.open(coupons);
        assertTrue(screen(device), screen(device).contains("2-hour desk voucher*2times|All desks|"));
        // With the plan not yet bought, Use now leads to the plan page, showing its price and
        // payment controls so the plan can be bought.
        tap(device, "Use now");
        assertEquals(PackageDetailActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).endsWith("Monthly plan|Valid for 30 days|¥199|Membership plan|Active right after payment"
                + "|Payment method|WeChat Pay|Problems with payment?|Confirm payment"));
    }
}
