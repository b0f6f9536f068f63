/*
 * Tests how a running session reacts when the backend issues a newer access token for the same
 * user. loginElsewhere posts a getAccessToken request straight to the server, and the main looper
 * is then advanced so periodic checks run. In the first test the check fails with 2005 and shows a
 * single kick dialog, which stays single after a further check; confirming it stops the heartbeat,
 * clears the cache and current user and finishes the activity. In the second, with channel 0, no
 * dialog appears and only logout ends the session. setUp resets the server, SdkConfig and
 * UserManager and builds a fresh activity.
 */
package sdk.kickout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.SdkConfig;
import app.core.dialog.MessageDialog;
import app.core.util.UserManager;
import app.stub.BackendServer;
import app.stub.ClientApp;
import app.zenvario.HeartbeatManager;
import app.zenvario.HeartbeatTimer;
import app.zenvario.ViewIds;
import sdk.login.LoginSdk;
import sdk.login.callback.LoginResultListener;
import sdk.login.model.LoginUser;
import testutil.Waits;

@RunWith(RobolectricTestRunner.class)
public class KickOutTest {
    private static BackendServer server;
    /**
     * Listener outcomes as strings; each failed alive check adds another "error 2005".
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void setUp() {
        server.reset();
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        SdkConfig.getInstance().setInitialized(false);
        UserManager.clear();
        // Advances the main looper one second before the new activity is built, running whatever
        // is already due.
        idle(1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void secondLoginElsewhereKicksFirstSessionAndConfirmLogsOutAndFinishes() throws Exception {
        UserManager.saveUser("90001", "1", "first-token");
        UserManager.setNick("玩家一");
        // First login time one minute ago, so the saved login is recent enough for initSdk to use
        // it silently.
        UserManager.setFirstTime(System.currentTimeMillis() / 1000 - 60);
        LoginSdk.initSdk(activity, "YOUR_APP_ID", 0, new LoginResultListener() {
            public void onResult(boolean ok, int code, LoginUser user) {
            }

            public void onSuccess(LoginUser user) {
                results.add("user " + (user == null ? null : user.getNick()));
            }

            public void onError(int code, String msg) {
                results.add("error " + code);
            }
        });
        Waits.until("login", () -> results.contains("user 玩家一"));
        Waits.requestsDone(); // so the first alive check is answered (alive)
        loginElsewhere("90001", "second-device-token");
        // Sixty seconds of looper time let the next check run and find that the token has been
        // replaced.
        idle(60);
        Waits.until("kick dialog", () -> kickDialogs().size() == 1 && kickDialogs().get(0).isShowing());
        // The listener first got the saved user, then the failed check as onError 2005.
        assertEquals("[user 玩家一, error 2005]", results.toString());
        MessageDialog dialog = kickDialogs().get(0);
        assertEquals("账号已在新设备登录，点击确定退出游戏",
                ((TextView) dialog.getView().findViewById(ViewIds.content)).getText().toString());

        // Attaching the activity again triggers another check; it adds a second 2005, but the
        // dialog count must stay at 1.
        KickOutManager.getInstance().attachActivity(activity);
        Waits.until("further check", () -> Collections.frequency(results, "error 2005") == 2);
        // idle(0) runs tasks already due, so any second dialog would be attached before the count.
        idle(0);
        assertEquals(1, kickDialogs().size());

        dialog.getView().findViewById(ViewIds.confirm).performClick();
        assertFalse(HeartbeatManager.getInstance().running);
        // A cleared cache reads as the empty string, not null.
        assertEquals("", UserManager.getUserCache());
        assertNull(LoginSdk.getCurrentUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelZeroBindsNothingAndLogoutAloneEndsSession() throws Exception {
        server.registerUser("90002", 16, true, 3600);
        ClientApp.setUser("90002", "1", "old-token", "玩家二");
        ClientApp.install(true, false);
        SdkConfig.getInstance().setAppId("YOUR_APP_ID");
        SdkConfig.getInstance().setInitialized(true);
        // With channel 0 the newer token leads to no kick dialog; the heartbeat keeps reporting
        // playtime.
        SdkConfig.getInstance().setChannelId(0);
        LoginSdk.login(activity, (ok, code, user) -> results.add(ok + " " + code));
        Waits.until("anti-addiction", () -> results.contains("true 100") && HeartbeatManager.getInstance().running);
        loginElsewhere("90002", "new-token");
        // 61 seconds cover the sixty-second interval, so the server sees at least 60 played
        // seconds.
        idle(61);
        Waits.until("anti-addiction heartbeat", () -> server.playedSeconds("90002") >= 60);
        assertFalse(HeartbeatTimer.getInstance().running);
        assertTrue(kickDialogs().isEmpty());

        LoginSdk.logout(activity);
        assertFalse(HeartbeatManager.getInstance().running);
        assertEquals("", UserManager.getUserCache());
        assertNull(LoginSdk.getCurrentUser());
        // Logout ends the session without finishing the activity, unlike the kick dialog's
        // confirm.
        assertFalse(activity.isFinishing());
    }

    private List<MessageDialog> kickDialogs() {
        List<MessageDialog> dialogs = new ArrayList<>();
        // Walks the activity's framework FragmentManager and keeps only MessageDialog instances.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof MessageDialog) {
                dialogs.add((MessageDialog) fragment);
            }
        }
        return dialogs;
    }

    /** A login of the same user on another device: the stand-in issues a newer access token. */
    private static void loginElsewhere(String uid, String userToken) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "gamebox/android/devsdk.php").openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST with the JSON body
        // written below.
        conn.setDoOutput(true);
        conn.getOutputStream().write(("{\"c\":\"authgame\",\"a\":\"getAccessToken\",\"app_id\":\"YOUR_APP_ID\",\"uid\":\""
                + uid + "\",\"type\":\"1\",\"user_token\":\"" + userToken + "\"}").getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and blocks for the reply, so the newer token exists
        // before the looper is advanced.
        assertEquals(200, conn.getResponseCode());
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
