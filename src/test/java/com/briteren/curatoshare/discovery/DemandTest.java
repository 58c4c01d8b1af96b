/*
 * Fills in the venue request form reached from home and checks its validation order against the
 * stub. An empty form, a bad phone number and a wrong code are each refused, and the stub stores
 * nothing until the code it sent in demandCodes is entered. The second test saves phone code 852
 * and expects the submitted request to carry country HK. The send-code cooldown lives in shared
 * preferences and the stub's lists persist, so both tests reset the cooldown and the second
 * removes its own demand.
 */
package com.briteren.curatoshare.discovery;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.SharedPrefsHelper;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DemandTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aVenueRequestIsTakenWithTheCodeSentToThePhoneOnly() throws Exception {
        // start() also returns the server whose demandCodes and demands are read below.
        BackendServer server = BackendServer.start();
        Device device = new Device().startApp();
        // The tap helper comes from the FiltersTest class in this package.
        FiltersTest.tap(device, "Agree");
        // other_options_btn opens the request form.
        FiltersTest.tap(device, "other_options_btn");
        // Asking for a code with every field empty only raises a toast.
        FiltersTest.tap(device, "Get code");
        assertEquals("Please complete the form", device.newToast());
        // Done on the keyboard while the name, phone and code are empty sends nothing
        device.type("f_scription", "A hall for 80 people");
        ((TextView) device.current().findViewById(R.id.f_scription)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        device.settle();
        // A null toast shows that nothing was sent and no message appeared.
        assertNull(device.newToast());

        device.type("f_name", "Li Lei");
        // A five-digit number fails the phone check before any code is sent.
        device.type("f_phone", "12345");
        FiltersTest.tap(device, "Get code");
        assertEquals("Please enter a valid phone number", device.newToast());
        device.type("f_phone", "13800138000");
        FiltersTest.tap(device, "Get code");
        // The f_email field takes the verification code here; 000000 is deliberately wrong.
        device.type("f_email", "000000");
        device.type("f_scription", "A hall for 80 people");
        FiltersTest.tap(device, "Submit");
        assertEquals("Wrong verification code", device.newToast());
        // A wrong code stores no request.
        assertEquals(0, server.data.getAsJsonArray("demands").size());

        // The first demandCodes entry is the code the stub recorded as sent to the phone.
        JsonObject sent = server.data.getAsJsonArray("demandCodes").get(0).getAsJsonObject();
        device.type("f_email", sent.get("code").getAsString());
        FiltersTest.tap(device, "Submit");
        assertEquals("Submitted", device.newToast());
        // After a successful submit the form either closes the device's last screen or gives way
        // to another one.
        assertTrue(device.isClosed() || !device.current().getClass().getSimpleName().equals("DemandActivity"));
        assertEquals("Li Lei", server.data.getAsJsonArray("demands").get(0).getAsJsonObject().get("username").getAsString());
    }

    @Test
    public void aSavedPhoneCodeIsTheCountryOfTheRequestAndSubmitWorksAtOnce() throws Exception {
        BackendServer server = BackendServer.start();
        // the send-code cooldown is kept across screens: the other case's code does not hold this one back
        SharedPrefsHelper.putLong(RuntimeEnvironment.getApplication(), "demandCountdown", 0L);
        // Phone code 852 is saved before start, so the form uses it for the request.
        UserPrefs.getInstance().setPhoneCode("852");
        Device device = new Device().startApp();
        FiltersTest.tap(device, "Agree");
        FiltersTest.tap(device, "other_options_btn");
        device.type("f_name", "Chan Tai Man");
        device.type("f_phone", "91234567");
        device.type("f_email", "000000");
        device.type("f_scription", "A booth for a week");
        // Submitting without first requesting a code is allowed and fails only on the code check.
        FiltersTest.tap(device, "Submit");
        assertEquals("Wrong verification code", device.newToast());

        FiltersTest.tap(device, "Get code");
        JsonObject sent = server.data.getAsJsonArray("demandCodes").get(0).getAsJsonObject();
        // The stored mobile is the bare local number, with no 852 prefix.
        assertEquals("91234567", sent.get("mobile").getAsString());
        device.type("f_email", sent.get("code").getAsString());
        FiltersTest.tap(device, "Submit");
        assertEquals("Submitted", device.newToast());
        // The last demand is the one this test just added.
        JsonObject demand = server.data.getAsJsonArray("demands").get(server.data.getAsJsonArray("demands").size() - 1).getAsJsonObject();
        // The saved 852 phone code becomes the HK country code.
        assertEquals("HK", demand.get("countryIsoCode").getAsString());
        // the other case counts the requests from the start, and sends a code of its own
        server.data.getAsJsonArray("demands").remove(demand);
        SharedPrefsHelper.putLong(RuntimeEnvironment.getApplication(), "demandCountdown", 0L);
    }
}
