/*
 * Checks that a push naming an enterprise identity, delivered while the stored identity is
 * personal, brings up IdentityMsgActivity and that confirming there stores the push's enterprise
 * id. The push is handed straight to PushRouter.route rather than arriving through a push service.
 * User.play and the Device helper drive the rest.
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.activity.common.IdentityMsgActivity;
import com.briteren.curatoshare.bean.common.JPushBean;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.PushRouter;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class IdentityPushTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A push meant for an enterprise identity asks a personal user to switch, and the switch is made. */
    @Test
    public void aPushForTheEnterpriseSwitchesIdentity() throws Exception {
        SignedIn.server();
        // Start from the personal identity so the push's enterprise 501 differs from the stored
        // one, and the final assertion shows a real change.
        UserPrefs.getInstance().setEnterprise("personal");
        Device device = new Device().startApp();

        JPushBean push = new JPushBean();
        push.identityType = 10;
        push.enterpriseId = "501";
        PushRouter.route(RuntimeEnvironment.getApplication(), push);
        device.settle();
        assertEquals(IdentityMsgActivity.class, device.current().getClass());
        User.play(device, "tap bt_confirm");

        assertEquals("501", UserPrefs.getInstance().getEnterprise());
    }
}
