/*
 * Opens the booking confirm page straight from a hand-built order bean flagged as coming from
 * order detail. It checks that a paid two-hour order shows its unit price, its line, discount,
 * total and payment method, and that it offers no pay button.
 */
package com.briteren.curatoshare.booking;

import android.content.Intent;

import com.briteren.curatoshare.activity.action.BookingConfirmActivity;
import com.briteren.curatoshare.bean.common.BookingOrderBean;
import com.briteren.curatoshare.bean.detail.OrderBean;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class OrderFeesTest {
    /** In detail mode: a paid order's fees as the order detail hands them over, with no pay button. */
    @Test
    public void aPaidOrdersFeeBreakdown() throws Exception {
        // Only the side effect of starting the signed-in stub is needed; the returned server is
        // unused.
        SignedIn.server();
        BookingOrderBean book = new BookingOrderBean();
        // The detail flag switches the confirm page to showing an existing order instead of a new
        // one.
        book.fromDetail = true;
        book.fieldName = "Huacheng Live Studio A";
        book.fieldType = 1;
        book.rentType = 10;
        book.price = 168;
        book.totalTime = 2;
        book.dateAndTime = "12/18 10:00-12:00";
        book.fieldTimeZone = "Asia/Shanghai";
        // One price line covers both hours: ¥168 an hour times 2 hours gives the ¥336 amount.
        OrderBean.OrderPriceDetail line = new OrderBean.OrderPriceDetail();
        line.startTime = "10:00";
        line.endTime = "12:00";
        line.price = 168;
        line.amount = 336;
        // List.of is immutable, so it is copied into a mutable ArrayList before being stored on
        // the bean.
        book.priceList = new java.util.ArrayList<>(List.of(line));
        // The figures agree with each other: an order amount of 336, less 50 of coupon and equity,
        // leaves 286 to pay.
        book.orderAmount = 336;
        book.couponNEquityAmount = 50;
        book.payAmount = 286;
        // The checks below expect these status and pay type codes to render as "Paid" and
        // "Alipay".
        book.payStatus = 20;
        book.payType = 30;
        // The whole bean travels as the "data" extra, so it has to be an Intent-storable type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingConfirmActivity.class).putExtra("data", book);
        Device device = new Device().open(intent);
        String screen = screen(device);
        assertTrue(screen, screen.contains("Paid|Huacheng Live Studio A|¥168|"));
        assertTrue(screen, screen.contains("|10:00-12:00|¥168x2|Discount|-¥50|Order total|¥336|Payment method|Alipay|"));
        assertTrue(screen, screen.contains("Order details"));
        // A paid order in detail mode must not offer payment.
        assertFalse(screen, screen.contains("Pay now"));
    }
}
