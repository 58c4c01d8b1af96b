package com.briteren.curatoshare.booking;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import host.Device;
import stubserver.BackendServer;
import unnamed.PolicyManager;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookFieldTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** Job 1: "Book now" on a field opens the booking screen with the field's header and the days it can be booked. */
    @Test
    public void bookNowShowsTheFieldAndItsCalendar() throws Exception {
        BackendServer.start().sessions.put("book-token", "10001");
        PolicyManager.getInstance().markPolicyShown();
        UserPrefs.getInstance().setLoggedIn(true);
        UserPrefs.getInstance().setToken("book-token");

        Device device = new Device().startApp();
        device.tap("Huacheng Live Studio A");
        device.tap("Book now");
        assertEquals("BookActivity", device.current().getClass().getSimpleName());
        List<String> texts = device.texts();
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        assertTrue(texts.containsAll(List.of("Huacheng Live Studio A", "¥168", "/hour", "Tianhe, Guangzhou, Guangdong, China",
                today.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + today.getYear())));
    }
}
