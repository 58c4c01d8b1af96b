package com.briteren.curatoshare.account;

import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.LanguageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WithdrawConfirmTest {
    /** Job 15: once the check has passed, the code leads to the confirmation with amount, tax and WeChat payee; the payout itself needs WeChat Pay, whose stand-in refuses. */
    @Test
    public void aCheckedAmbassadorConfirmsTheWithdrawal() throws Exception {
        LanguageManager.getInstance().applyLanguage(RuntimeEnvironment.getApplication(), LanguageManager.chineseTag, true);
        com.google.gson.JsonObject passed = new com.google.gson.JsonObject();
        passed.addProperty("customerId", "15001");
        passed.addProperty("checkStatus", "PASSED");
        BackendServer.start().data.add("certificates", new com.google.gson.JsonArray());
        BackendServer.start().data.getAsJsonArray("certificates").add(passed);
        Device device = Session.start("15001");
        User.play(device, "tap 我的", "tap mine_btn_withdraw", "tap 发送验证码");
        User.play(device, "type input_sms_code " + BackendServer.start().codes.get("CN:13900139000"));
        assertTrue(device.texts().containsAll(java.util.List.of("芳芳", "¥128.50", "-¥0.00")));
        User.play(device, "tap confirmButton");
        // the app shows the refusal's code
        assertEquals("wechatPay.unavailable", device.newToast());
        assertEquals(128.5, BackendServer.start().data.getAsJsonArray("ambassadorAgents").get(0).getAsJsonObject()
                .getAsJsonObject("cashSummary").get("amountWithdrawable").getAsDouble(), 0);
    }
}
