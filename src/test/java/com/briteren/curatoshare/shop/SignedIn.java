/*
 * Shared helpers for the UI tests. server registers a session for the test token on the backend
 * and sets the app's stored consent, login and token, so screens open signed in. open launches an
 * activity the way its callers would, with at most one extra. screen and tap read and drive the
 * visible texts. Call server before open so the stored flags are in place when the screen starts.
 */
package com.briteren.curatoshare.shop;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;
import unnamed.PolicyManager;
import unnamed.UserPrefs;

/** A customer (10001 unless named) signed in with token "test-token", and a screen of the app opened as its callers open it. */
public class SignedIn {
    public static BackendServer server() throws Exception {
        return server("10001");
    }

    /**
     * Maps the token to the given customer in the backend's sessions, so requests carrying the
     * token act as that customer.
     */
    public static BackendServer server(String customerId) throws Exception {
        BackendServer server = BackendServer.start();
        server.sessions.put("test-token", customerId);
        // Marking the policy as shown keeps the consent prompt of a first launch away from the
        // screen under test.
        PolicyManager.getInstance().markPolicyShown();
        UserPrefs.getInstance().setLoggedIn(true);
        UserPrefs.getInstance().setToken("test-token");
        return server;
    }

    public static Device open(Class<? extends Activity> screen, String key, Object value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Integer values are put as an int extra, any other non-null value is cast to String, and
        // a null value adds no extra at all, which is how screens without arguments are opened.
        if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value != null) {
            intent.putExtra(key, (String) value);
        }
        Device device = new Device().open(intent);
        // The pause gives the screen's start-up loading time to finish before the caller reads it.
        device.pause(Duration.ofSeconds(1));
        return device;
    }

    public static String screen(Device device) {
        // Joins the visible texts with "|", so a test can match an ordered run of neighbouring
        // texts as one substring.
        return String.join("|", device.texts());
    }

    public static void tap(Device device, String target) throws Exception {
        // A missing target fails at once with the whole screen text, instead of failing later at
        // an unrelated assertion.
        if (!device.tap(target)) {
            throw new AssertionError("not on screen: " + target + " in " + screen(device));
        }
        device.pause(Duration.ofSeconds(1));
    }
}
