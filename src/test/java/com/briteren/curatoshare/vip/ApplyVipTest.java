/*
 * Drives the VIP application form against the stub backend. A short phone number is refused with a
 * toast, and the corrected form is then filed. After that, reopening the form with no extras shows
 * the stored application with a Change action. The shared server from SignedIn.server() is read
 * straight after submit, so the filed record is checked as JSON and not only through the screen.
 */
package com.briteren.curatoshare.vip;

import com.briteren.curatoshare.activity.vip.ApplyVipActivity;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ApplyVipTest {
    @Test
    public void anApplicationIsCheckedFiledAndPrefilledForAChange() throws Exception {
        BackendServer server = SignedIn.server();
        // opened as the VIP card's apply button opens it, with no extras
        Device device = SignedIn.open(ApplyVipActivity.class, null, null);
        device.type("etUsername", "王小明");
        device.type("etPhone", "1380013");
        device.type("etIdCard", "44010619900101123X");
        device.type("etCompany", "花城设计");
        device.type("etPosition", "设计总监");
        device.type("etRemark", "常驻广州");
        tap(device, "btnSubmit");
        // The seven-digit phone fails the form's check, so nothing is filed until the eleven-digit
        // number is typed.
        assertEquals("Please enter a valid phone number", device.newToast());
        device.type("etPhone", "13800138000");
        tap(device, "btnSubmit");
        assertTrue(screen(device), screen(device).contains("Application submitted|We will review your application soon"));
        // Matching the three fields as one run pins their order in the filed record, including a
        // CN phoneCode that no field was typed into.
        assertTrue(server.data.get("highMemberApplies").toString().contains("\"idCard\":\"44010619900101123X\",\"phoneCode\":\"CN\",\"phone\":\"13800138000\""));
        tap(device, "OK");
        assertTrue(device.isClosed());

        // A second open with no extras has to find the filed application itself, so the form comes
        // back prefilled with a Change action.
        device = SignedIn.open(ApplyVipActivity.class, null, null);
        assertTrue(screen(device), screen(device).contains("王小明") && screen(device).contains("Change"));
    }
}
