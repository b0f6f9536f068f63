/*
 * Tests LoginSdk.initSdk against BackendServer. A saved login one day old logs in silently and
 * starts the heartbeat, while one seven days old gives a null user and an empty cache. A
 * maintenance notice holds back the listener until its exit button reports 2005 and finishes the
 * activity. A failed init with no network reports 1101 and shows PackageWhitelistDialog, and a
 * second init then reports 2001 straight away. The anonymous listener records the outcome in the
 * test's fields.
 */
package sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.SdkConfig;
import app.core.dialog.BaseDialog;
import app.core.util.UserManager;
import app.stub.BackendServer;
import app.zenvario.HeartbeatManager;
import app.zenvario.ViewIds;
import sdk.login.callback.LoginResultListener;
import sdk.login.model.LoginUser;
import testutil.Waits;

@RunWith(RobolectricTestRunner.class)
public class InitLoginTest {
    private static BackendServer server;
    private Activity activity;
    /**
     * Set by both onError and onSuccess, so a wait can end on either outcome.
     */
    private boolean called;
    private LoginUser user;
    /**
     * Holds the latest error code; each onError call overwrites it.
     */
    private int errorCode;

    private final LoginResultListener listener = new LoginResultListener() {
        @Override
        public void onResult(boolean initResult, int code, LoginUser u) {
        }

        @Override
        public void onError(int code, String msg) {
            called = true;
            errorCode = code;
        }

        @Override
        public void onSuccess(LoginUser u) {
            called = true;
            user = u;
        }
    };

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void setUp() {
        server.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(activity);
        SdkConfig.getInstance().setInitialized(false);
        UserManager.clear();
    }

    private void saveLogin(long daysAgo) {
        UserManager.saveUser("u1", "1", "tok1");
        UserManager.setNick("玩家一");
        // Seconds: daysAgo days plus sixty seconds back, so saveLogin(1) stores now minus 86460.
        UserManager.setFirstTime(System.currentTimeMillis() / 1000 - daysAgo * 86400 - 60);
    }

    private BaseDialog dialog(String tag) {
        // Looks the fragment up by tag until it exists and its view is created, since findView
        // needs that view.
        Waits.until(tag, () -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((BaseDialog) activity.getFragmentManager().findFragmentByTag(tag)).isViewCreated());
        return (BaseDialog) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void initWithValidSavedLoginLogsInSilentlyAndStartsAntiAddiction() {
        saveLogin(1);
        LoginSdk.initSdk(activity, "YOUR_APP_ID", 1, listener);
        Waits.until("user", () -> user != null);
        // Only the "at-u1-" prefix is fixed; the rest of the id is not asserted.
        assertTrue(user.getUserId().startsWith("at-u1-"));
        assertEquals("玩家一", user.getNick());
        assertEquals("tok1", user.getToken());
        assertTrue(SdkConfig.getInstance().isInitialized());
        Waits.until("first heartbeat", () -> UserManager.getUserInfo() != null);
        assertTrue(UserManager.getUserInfo().contains("u1"));
        // Status 100 is what the first heartbeat leaves on HeartbeatManager.
        assertEquals(100, HeartbeatManager.getInstance().statusCode);
    }

    @Test
    public void expiredSavedLoginGivesNullUserAndClearsCache() {
        saveLogin(7);
        LoginSdk.initSdk(activity, "YOUR_APP_ID", 1, listener);
        Waits.until("result", () -> called);
        assertNull(user);
        // An expired login clears the cache to the empty string, yet init still completes.
        assertEquals("", UserManager.getUserCache());
        assertTrue(SdkConfig.getInstance().isInitialized());
    }

    @Test
    public void maintenanceShowsNoticeWhoseButtonReportsClosedAndFinishes() {
        server.setMaintenance("YOUR_APP_ID", "服务器维护中，请稍后再来");
        LoginSdk.initSdk(activity, "YOUR_APP_ID", 1, listener);
        BaseDialog closeDialog = dialog("CloseDialog");
        assertEquals("服务器维护中，请稍后再来", ((TextView) closeDialog.findView(ViewIds.content)).getText().toString());
        TextView exit = (TextView) closeDialog.findView(ViewIds.confirm);
        assertEquals("退出游戏", exit.getText().toString());
        // The listener stays silent while the notice is showing.
        assertFalse(called);

        exit.performClick();

        assertEquals(2005, errorCode);
        assertTrue(activity.isFinishing());
        assertFalse(SdkConfig.getInstance().isInitialized());
    }

    @Test
    public void failureWithoutNetworkReachesListenerAndShowsExitDialog() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        LoginSdk.initSdk(activity, "NO_SUCH_APP", 1, listener);
        // The network is removed only after the first init has started; that init ends with 1101.
        shadowOf(manager).setActiveNetworkInfo(null);
        Waits.until("failure", () -> called);
        assertEquals(1101, errorCode);
        assertTrue(dialog("PackageWhitelistDialog").isShowing());

        LoginSdk.initSdk(activity, "YOUR_APP_ID", 1, listener);
        // Asserted without waiting: with no active network, 2001 is reported during the call
        // itself.
        assertEquals(2001, errorCode);
        assertFalse(SdkConfig.getInstance().isInitialized());
    }
}
