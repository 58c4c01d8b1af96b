/*
 * Checks that the home screen offers a newer app version registered in the stub backend, downloads
 * it and hands the file to the package installer. The backend is started once for the class, and
 * the test takes its data from the server that start() returns. The installer intent is read from
 * the intents the device recorded as leaving the app.
 */
package com.briteren.curatoshare.web;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AppUpdateTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The home screen offers a newer version; it downloads and the installer is handed the file. */
    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        JsonObject version = JsonParser.parseString("{\"id\": 2, \"clientType\": \"android\", \"versionName\": \"1.1.0\","
                + " \"versionCode\": 2, \"forceUpdate\": false, \"title\": \"Version 1.1.0\", \"content\": \"Messages\","
                + " \"url\": \"/pages/download.html\"}").getAsJsonObject();
        // The version is added before startApp, so the check made at launch already sees it.
        BackendServer.start().data.getAsJsonArray("appVersions").add(version);
        Device device = new Device().startApp();
        device.tap("Agree");
        // The update dialog's title comes from the title field of the stored version.
        assertTrue(device.texts().toString(), device.texts().contains("Version 1.1.0"));
        device.tap("Update now");
        // Three seconds of device time let the download finish before its message is checked.
        device.pause(java.time.Duration.ofSeconds(3));
        assertTrue(device.texts().contains("Download complete"));
        Intent install = device.outside.get(device.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the file as a content URI from the app's provider, with the package
        // archive MIME type.
        assertTrue(install.getData().toString().startsWith("content://com.briteren.curatoshare.provider/"));
    }
}
