/*
 * Checks that when AppActivity starts with sdk.host pointing at a closed loopback port,
 * LoginController shows its exit dialog, and that confirming the dialog logs "2005Exit Game" at
 * debug level under the SDK tag and finishes the activity.
 */
package com.cocos.game;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.zenvario.ViewIds;
import sdk.login2.LoginController;
import testutil.Waits;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        // Port 0 lets the system pick a free loopback port; the socket closes when the try block
        // ends, so nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Set in @BeforeClass, so the property is in place before the test builds the
            // activity.
            System.setProperty("sdk.host", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @Test
    public void failedLoginSwitchShowsExitDialogWhoseConfirmReportsExitAndFinishes() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        LoginController controller = LoginController.InstanceHolder.INSTANCE;
        // The controller is a shared singleton; the dialog appears only after the failed request,
        // so the test polls for it.
        Waits.until("exit dialog", () -> controller.exitDialog != null && controller.exitDialog.isViewCreated());

        controller.exitDialog.getView().findViewById(ViewIds.confirm).performClick();

        assertTrue(ShadowLog.getLogsForTag("Addiction----------").stream()
                .anyMatch(item -> item.type == Log.DEBUG && item.msg.equals("2005Exit Game")));
        assertTrue(activity.isFinishing());
    }
}
