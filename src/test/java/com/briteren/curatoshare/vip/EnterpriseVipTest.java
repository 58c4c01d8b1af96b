/*
 * Follows an enterprise membership application from the card pager through the form and on to
 * submission. A licence photo comes back as if from the album screen, and the submission is
 * refused once before it is accepted. It then returns to the membership page, which now only
 * offers contact with an account manager. Uploads and the filed form are checked in the stub
 * backend's data. The phone call is checked among the intents the device recorded as leaving the
 * app.
 */
package com.briteren.curatoshare.vip;

import android.content.Intent;
import android.graphics.Bitmap;

import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.vip.enterprise.ApplyEnterpriseVipActivity;
import com.briteren.curatoshare.activity.vip.enterprise.EnterpriseVipActivity;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import host.Device;
import stubserver.BackendServer;
import unnamed.ImageItem;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class EnterpriseVipTest {
    @Test
    public void anApplicationWithALicencePhotoIsFiledAndTheManagerIsCalledWhileItIsReviewed() throws Exception {
        System.setProperty("curatoshare.location.latitude", "23.125");
        System.setProperty("curatoshare.location.longitude", "113.30");
        BackendServer server = SignedIn.server();
        Device device = SignedIn.open(EnterpriseVipActivity.class, null, null);
        assertTrue(screen(device), screen(device).contains("Small enterprise membership|For teams of up to 20"));
        // the Medium card's benefits, before applying
        device.swipe("Small enterprise membership");
        // After one swipe, the benefits below the pager belong to the second card: 3 items and 10%
        // off, where the first card has 2 and 5%.
        assertTrue(screen(device), screen(device).contains("Basic benefits|3 in total|10% off field bookings"));
        // The bottom button applies for the card on screen and opens the form.
        tap(device, "btn_bottom");
        assertEquals(ApplyEnterpriseVipActivity.class, device.current().getClass());
        device.type("ev_units_name", "花城设计");
        device.type("ev_homeland", "王小明");
        device.type("ev_phone", "1380013");
        tap(device, "rl_key_unit");
        tap(device, "Construction");
        tap(device, "image");
        tap(device, "Settings");
        tap(device, "Choose from album");
        // the album screen answers with the picture chosen
        File licence = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(licence)) {
            // A small real PNG is written so the upload has an actual image file to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem picture = new ImageItem();
        picture.path = licence.getPath();
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(picture);
        // The album screen is finished with the chosen ImageItem list under extra_result_items, so
        // the form receives it as that screen's result; the pause lets the form handle it.
        device.current().setResult(1004, new Intent().putExtra("extra_result_items", chosen));
        device.current().finish();
        device.pause(Duration.ofSeconds(1));
        tap(device, "Submit application");
        // The seven-digit phone is refused here too, with this form's own wording.
        assertEquals("Invalid phone number", device.newToast());
        device.type("ev_phone", "13800138000");
        tap(device, "Submit application");
        // Real time lets the upload and submit run off the main thread, and device time lets the
        // result screen open.
        Thread.sleep(500);
        device.pause(Duration.ofSeconds(1));
        assertEquals(BookResultActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Application submitted|We will review your enterprise membership application soon|Done"));
        String forms = server.data.get("enterpriseApplyForms").toString();
        // The form must be filed with the chosen type right next to the company name, and an
        // /img/upload- path shows the photo was uploaded before the form went in.
        assertTrue(forms, forms.contains("\"enterpriseType\":\"30\",\"enterpriseName\":\"花城设计\"") && forms.contains("/img/upload-"));

        // back on the same page, which built its cards again for the application under review
        device.back();
        // The result screen closes back onto the membership page rather than the form.
        assertEquals(EnterpriseVipActivity.class, device.current().getClass());
        // the pager is back on the first card, and so are the benefits shown
        assertTrue(screen(device), screen(device).contains("Basic benefits|2 in total|5% off field bookings"));
        tap(device, "btn_bottom");
        // With an application under review, the bottom button shows this contact prompt instead of
        // opening the form again.
        assertTrue(screen(device), screen(device).contains("For enterprise membership details, please contact your account manager"));
        tap(device, "Contact service");
        tap(device, "Settings");
        // The last intent that left the app is the call to the account manager.
        assertEquals(Intent.ACTION_CALL, device.outside.get(device.outside.size() - 1).getAction());
    }
}
