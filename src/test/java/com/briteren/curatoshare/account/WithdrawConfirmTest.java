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
    /** Once the check has passed (the seeded ambassador's), the code leads to the confirmation with amount, tax, WeChat payee and the withdrawal policy; the payout itself needs WeChat Pay, whose stand-in refuses. */
    @Test
    public void aCheckedAmbassadorConfirmsTheWithdrawal() throws Exception {
        LanguageManager.getInstance().applyLanguage(RuntimeEnvironment.getApplication(), LanguageManager.chineseTag, true);
        Device device = Session.start("15002");
        User.play(device, "tap 我的", "tap mine_btn_withdraw", "tap 发送验证码");
        User.play(device, "type input_sms_code " + BackendServer.start().codes.get("CN:13500135000"));
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("磊磊", "¥960.00", "-¥32.00")));
        // the withdrawal's policy page (xjjl)
        User.play(device, "tap 申请说明");
        assertTrue(device.texts().toString(), device.texts().contains("提现说明"));
        device.back();
        User.play(device, "tap confirmButton");
        // the app shows the refusal's code
        assertEquals("wechatPay.unavailable", device.newToast());
        assertEquals(960, BackendServer.start().data.getAsJsonArray("ambassadorAgents").get(1).getAsJsonObject()
                .getAsJsonObject("cashSummary").get("amountWithdrawable").getAsDouble(), 0);
    }
}
