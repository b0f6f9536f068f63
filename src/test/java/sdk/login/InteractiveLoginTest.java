/*
 * Tests the routes of LoginSdk.login. These are web-page login through LoginWebDialog's JsBridge,
 * login through ClientApp's content provider, and the authorize screen started for result 1001.
 * The tests also cover the limit dialogs for users without real-name status or playtime, and the
 * early failures when the SDK is not initialized or has no network. Each callback is recorded as
 * "ok code" in results; expect waits for enough entries, then compares the whole list in order.
 * setUp resets the server and UserManager and marks SdkConfig initialized with the app id.
 */
package sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.core.SdkConfig;
import app.core.util.UserManager;
import app.core.webview.JsBridge;
import app.stub.BackendServer;
import app.stub.ClientApp;
import app.zenvario.ViewIds;
import sdk.login.callback.LoginResultListener;
import sdk.login.model.LoginUser;
import testutil.Waits;

@RunWith(RobolectricTestRunner.class)
public class InteractiveLoginTest {
    private static BackendServer server;
    /**
     * One entry per callback, in call order.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Only non-null users are kept, so index 0 is the first successful login.
     */
    private final List<LoginUser> users = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void setUp() {
        server.reset();
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        SdkConfig.getInstance().setAppId("YOUR_APP_ID");
        SdkConfig.getInstance().setInitialized(true);
        UserManager.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webPageLoginReachesListenerWithUser() {
        login();
        LoginWebDialog dialog = LoginActivityPresenter.SingletonHolder.instance.loginDialog;
        Waits.until("login page", () -> dialog.isViewCreated());
        WebView page = (WebView) dialog.getView();
        // Uses contains rather than equals so the remaining query parameters are not pinned.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("sdk/login.php?orientaion=0&gid=YOUR_APP_ID"));
        ((JsBridge) shadowOf(page).getJavascriptInterface("JsBridge")).onLoginCallback(
                "{\"userId\":\"20001\",\"nick\":\"网页玩家\",\"token\":\"web-token\",\"loginType\":\"2\"}", 100, "ok");
        expect("true 100");
        assertEquals("网页玩家", users.get(0).getNick());
        // The cache stores userId, loginType and token joined by "|".
        assertEquals("20001|2|web-token", UserManager.getUserCache());
    }

    /** A client app whose auth provider has no answer. */
    public static class SilentClientApp extends ClientApp {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null cursor means the provider returns no user.
            return null;
        }
    }

    @Test
    public void clientAuthProviderLogsItsUserIn() {
        ClientApp.setUser("30001", "1", "client-token", "快爆玩家");
        server.registerUser("30001", 15, true, 3600);
        ClientApp.install(true, false);
        // Registers SilentClientApp under ClientApp's authority, so the first login reads no user
        // and fails with 2009.
        Robolectric.buildContentProvider(SilentClientApp.class).create(ClientApp.AUTHORITY);
        login();
        expect("false 2009");
        // ClientApp is registered under the same authority, so the next login reads its user and
        // succeeds.
        Robolectric.buildContentProvider(ClientApp.class).create(ClientApp.AUTHORITY);
        SdkConfig.getInstance().setScreenOrientation(0);
        login();
        expect("false 2009", "true 100");
        assertEquals("快爆玩家", users.get(0).getNick());
        // Client login sets fcm to 1 and keeps the orientation set before it.
        assertEquals(1, SdkConfig.getInstance().getFcm());
        assertEquals(0, SdkConfig.getInstance().getScreenOrientation());
    }

    @Test
    public void savedUserWithoutTokenBecomesTheSession() {
        UserManager.saveUser("30003", "1", "");
        // onLoginSuccess is called directly with an empty LoginResponse, so the session is built
        // from the saved user; its empty token is kept as "".
        LoginActivityPresenter.SingletonHolder.instance.onLoginSuccess(new LoginResponse());
        assertEquals("", LoginSdk.getCurrentUser().getToken());
    }

    @Test
    public void authorizeScreenResults() {
        ClientApp.setUser("30002", "1", "auth-token", "授权玩家");
        ClientApp.install(false, true);
        Intent missing = ClientApp.authorizeResult();
        // Without the nick extra, result code 100 still fails with 2009 and sends one report to
        // the server.
        missing.removeExtra("user_info_sdk_nick");
        authorize(100, missing);
        expect("false 2009");
        Waits.until("report", () -> server.reports().size() == 1);
        // A 2002 result is reported with its fail message as errorMsg.
        authorize(2002, new Intent().putExtra("user_info_sdk_failmsg", "授权失败"));
        expect("false 2009", "false 2002");
        Waits.until("report", () -> server.reports().size() == 2);
        assertEquals("授权失败", server.reports().get(1).fields.get("errorMsg"));
        // Result 0 with no data maps to 2003.
        authorize(0, null);
        expect("false 2009", "false 2002", "false 2003");
        authorize(100, ClientApp.authorizeResult());
        expect("false 2009", "false 2002", "false 2003", "true 100");
        assertEquals("授权玩家", users.get(0).getNick());
    }

    @Test
    public void grantLimitDialogsButtons() {
        List<String> sdkResults = new ArrayList<>();
        LoginSdk.initSdk(activity, "YOUR_APP_ID", 0, new LoginResultListener() {
            public void onResult(boolean ok, int code, LoginUser user) {
                sdkResults.add(ok + " " + code + " " + user.getNick());
            }

            public void onError(int code, String msg) {
                sdkResults.add("error " + code);
            }

            public void onSuccess(LoginUser user) {
            }
        });
        // The user starts without real-name status and is re-registered as verified before
        // confirm, so the login that confirm starts succeeds.
        server.registerUser("40001", 30, false, 3600);
        ClientApp.setUser("40001", "1", "t", "无证玩家");
        ClientApp.install(true, false);
        LoginDialog dialog = showLimitDialog("根据国家相关规定，游戏用户需完成实名认证后才能进入游戏，请先完成实名认证。");
        server.registerUser("40001", 30, true, 3600);
        // Waits out the click guard, which would otherwise drop a click this soon after the last.
        Waits.pastDoubleClickGuard();
        dialog.getView().findViewById(ViewIds.confirm).performClick();
        Waits.until("login again", () -> sdkResults.contains("true 100 无证玩家"));

        // Registered so that the server's answer leads to the limit dialog for used-up playtime.
        server.registerUser("50001", 15, true, 0);
        ClientApp.setUser("50001", "1", "t", "未成年玩家");
        dialog = showLimitDialog("您今日的游戏时间已用完。根据国家相关规定，未成年人每日游戏时间有限，请明天再来。");
        Waits.pastDoubleClickGuard();
        // Cancel reports 2003 through the init listener and finishes the activity.
        dialog.getView().findViewById(ViewIds.cancel).performClick();
        assertEquals("[true 100 无证玩家, error 2003]", sdkResults.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedChecksReportTheirCodes() {
        SdkConfig.getInstance().setInitialized(false);
        login();
        // Not initialized gives 2004; with no active network the next login gives 2001.
        expect("false 2004");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login();
        expect("false 2004", "false 2001");
        // The dialog is added by a posted task, so the looper runs before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PackageWhitelistDialog"));
    }

    private void login() {
        // The guard also applies to login calls, so back-to-back logins are not dropped.
        Waits.pastDoubleClickGuard();
        LoginSdk.login(activity, (ok, code, user) -> {
            results.add(ok + " " + code);
            if (user != null) {
                users.add(user);
            }
        });
    }

    private void authorize(int resultCode, Intent data) {
        login();
        // Runs the main looper so the start of the authorize screen has happened before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        // The request must target ClientApp's authorize activity, with request code 1001.
        assertEquals(ClientApp.AUTHORIZE_ACTIVITY, request.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    private LoginDialog showLimitDialog(String content) {
        login();
        LoginActivityPresenter view = LoginActivityPresenter.SingletonHolder.instance;
        // Matching the content makes sure this is the dialog for the current user, not text left
        // from an earlier login.
        Waits.until("limit dialog", () -> view.limitDialog != null && view.limitDialog.isShowing()
                && content.equals(((TextView) view.limitDialog.getView().findViewById(ViewIds.content)).getText().toString()));
        assertEquals("温馨提示", ((TextView) view.limitDialog.getView().findViewById(ViewIds.title)).getText().toString());
        return view.limitDialog;
    }

    private void expect(String... expected) {
        // Waits only on the count, then compares the full list, so an unexpected or extra result
        // fails the equality.
        Waits.until(String.join(",", expected), () -> results.size() >= expected.length);
        assertEquals(List.of(expected), results);
    }
}
