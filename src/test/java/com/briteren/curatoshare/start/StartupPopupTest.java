/*
 * Copies the first stored app version, gives it a new id, version name and version code, and adds
 * it to the backend. It then starts the app, agrees to the policy, and expects the update prompt
 * with both of its buttons.
 */
package com.briteren.curatoshare.start;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupPopupTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aNewerVersionOnTheServerPopsUpOnHome() throws Exception {
        // Working on a deep copy leaves the stored first version unchanged in the list.
        JsonObject newer = BackendServer.start().data.getAsJsonArray("appVersions").get(0).getAsJsonObject().deepCopy();
        newer.addProperty("id", 2);
        newer.addProperty("versionName", "1.1.0");
        newer.addProperty("versionCode", 2);
        BackendServer.start().data.getAsJsonArray("appVersions").add(newer);

        Device device = new Device().startApp();
        device.tap("Agree");

        assertTrue(device.texts().contains("Update now"));
        assertTrue(device.texts().contains("Later"));
    }
}
