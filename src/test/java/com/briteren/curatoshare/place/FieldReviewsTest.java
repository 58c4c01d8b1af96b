/*
 * Checks a field's reviews under the zh-rCN locale. The field page shows a review.
 * FieldEvaluateActivity lists all reviews, filters them by the 差评(1) and 有图(2) tabs, and
 * translates on 翻译. Rows are found by their Chinese texts.
 */
package com.briteren.curatoshare.place;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.PolicyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h740dp")
public class FieldReviewsTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void allReviewsOfAFieldAreListedAndFilteredByType() throws Exception {
        // Marks the policy as shown before launch, so the test starts without tapping Agree.
        PolicyManager.getInstance().markPolicyShown();
        Device device = new Device().startApp();
        device.tap("花城汇直播间A");
        assertTrue(device.texts().contains("灯光和网络都很好，直播一整晚没有掉线"));

        device.tap("field_more_evaluate_button");
        assertEquals("FieldEvaluateActivity", device.current().getClass().getSimpleName());
        // The full list also carries a review written in English.
        assertTrue(device.texts().contains("So-so soundproofing, you can hear next door"));
        device.tap("差评(1)");
        // Under 差评(1), the review with photos is filtered out.
        assertFalse(device.texts().contains("第二次来了，补光灯好用"));
        device.tap("翻译");
        // 翻译 shows the English review in Chinese.
        assertTrue(device.texts().contains("隔音一般，能听到隔壁的声音"));
        device.tap("有图(2)");
        assertTrue(device.texts().contains("第二次来了，补光灯好用"));
        // Under 有图(2), the review with photos returns and the English one is filtered out.
        assertFalse(device.texts().contains("So-so soundproofing, you can hear next door"));
    }
}
