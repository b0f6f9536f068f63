/*
 * Robolectric tests that drive ZenvaRioView's anti-addiction notice against a BackendServer
 * started once for the class. Each test registers a user on the server, saves that user locally
 * and starts the view's session. It then waits until the notice dialog's view exists, clicks its
 * buttons and checks texts, started activities, the presenter's token and the SessionCallback
 * calls. setUp clears the singleton view's dialog and popup and zeroes the click guard's time, so
 * no test sees another's state. pageCall runs exactly one main-looper task after a page callback,
 * so the state between a heartbeat request and its reply can be checked.
 */
package app.zenvario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.core.R;
import app.core.SdkConfig;
import app.core.mode.LoginMode;
import app.core.util.ClickUtils;
import app.core.util.UserManager;
import app.core.webview.JsBridge;
import app.stub.BackendServer;
import app.stub.ClientApp;
import app.zenvario.callback.SessionCallback;
import sdk.config.UrlConfig;
import testutil.Waits;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    /**
     * Static and started once per class; setUp resets it before every test so user registrations
     * do not carry over.
     */
    private static BackendServer server;
    /**
     * Names of the SessionCallback methods in the order they were called; tests compare its
     * toString, such as "[relogin, exit]".
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    /**
     * The view is a singleton shared by all tests, which is why setUp nulls its antiDialog and
     * tipPopup.
     */
    private final ZenvaRioView view = ZenvaRioView.getInstance();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
        // 125 seconds is what the id-card test sees on the countdown row as 2 minutes 5 seconds.
        server.setCountdown(125);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(activity);
        SdkConfig.getInstance().setAppId("YOUR_APP_ID");
        view.antiDialog = null;
        view.tipPopup = null;
        // the fast-click guard runs on real time: an earlier test's click must not drop this one's
        Field lastClick = ClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // The target is null because lastClick is static; reflection throws NoSuchFieldException
        // if the field is renamed.
        lastClick.setLong(null, 0);
    }

    /** Starts the session of a saved user and waits for the notice dialog. */
    private ZenvaRioDialog start(String uid) {
        // Saves the user with type "1" and token "tk-" + uid; the identity page URL later expects
        // token=tk-u203w.
        UserManager.saveUser(uid, "1", "tk-" + uid);
        view.start(activity, new SessionCallback() {
            public void onExit() { calls.add("exit"); }
            public void onRelogin() { calls.add("relogin"); }
            public void onError() { calls.add("error"); }
        });
        // getView is only usable after isViewCreated, so the wait needs both the field and the
        // created view.
        Waits.until("notice dialog", () -> view.antiDialog != null && view.antiDialog.isViewCreated());
        return view.antiDialog;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is not found under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void noticeShowsItsTextsAndExitPopupLeavesTheFloat() {
        server.registerUser("u201", 15, true, 200);
        ZenvaRioDialog dialog = start("u201");
        String text = "您今日的游戏时间还剩4分钟，请合理安排游戏时间。";
        assertEquals("防沉迷提醒", text(dialog.getView(), R.id.title));
        assertEquals(text, text(dialog.getView(), R.id.content));
        assertEquals("退出游戏", text(dialog.getView(), R.id.cancel));

        // Confirming closes the notice and leaves a floating tip with the same text in the
        // activity's content view.
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(text, text(activity.findViewById(android.R.id.content), R.id.tv_tip));
        // The detail link starts an activity whose data is rule.php under the server's base URL.
        activity.findViewById(R.id.tv_detail).performClick();
        assertEquals(server.baseUrl() + "sdk/rule.php", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private ZenvaRioPresenter presenter() {
        // The cast assumes the view's presenter is a ZenvaRioPresenter; its token field is read
        // directly to follow heartbeat state.
        return (ZenvaRioPresenter) view.presenter;
    }

    @Test
    public void idCardScreenFailureToastsAndSuccessHidesNoticeAndSendsHeartbeat() {
        ClientApp.install(false, false);
        server.registerUser("u203", 15, false, 0);
        ZenvaRioDialog dialog = start("u203");
        assertEquals("距离可以继续游戏还有2分5秒", text(dialog.getView(), R.id.time));
        // Advances the main looper clock by one second, so the countdown ticks once, from 125 to
        // 124 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("距离可以继续游戏还有2分4秒", text(dialog.getView(), R.id.time));

        // With this setup, confirm starts an activity for result with request code 1002; the test
        // answers it twice, first with a failure and then with a success.
        dialog.getView().findViewById(R.id.confirm).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, sent.requestCode);
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("status", false).putExtra("msg", "身份证号码有误"));
        assertEquals("身份证号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The user is re-registered before the success result, so the heartbeat that follows gets
        // the verified state from the server.
        server.registerUser("u203", 15, true, 3600);
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("status", true));
        assertFalse(dialog.isShowing());
        // Success drops the presenter token at once; the heartbeat sent afterwards sets the
        // id-card status to 1.
        assertNull(presenter().token);
        Waits.until("heartbeat", () -> UserManager.getIdcardStatus() == 1);
    }

    /** Opens the identity page: through the wssfxx button, or again as that button does. */
    private JsBridge openPage(ZenvaRioDialog dialog) {
        // With a null dialog the page is reopened through showPopup, as the confirm button would.
        if (dialog != null) {
            dialog.getView().findViewById(R.id.confirm).performClick();
        } else {
            view.showPopup();
        }
        Waits.until("identity page", () -> view.tipPopup.isViewCreated());
        // Fetches the bridge the WebView exposes under "JsBridge"; tests call its methods as the
        // page would.
        return (JsBridge) shadowOf((WebView) view.tipPopup.getView()).getJavascriptInterface("JsBridge");
    }

    /** Runs a page call, checks it before its heartbeat's reply (success drops the token), awaits the reply. */
    private void pageCall(Runnable call, boolean noticeStays) {
        // Captured before the call, so the final wait can tell a fresh heartbeat token from this
        // one.
        String token = presenter().token;
        call.run();
        // Only the next main-looper task runs, so the checks below see the state before the
        // heartbeat reply arrives.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(view.tipPopup.isShowing());
        assertEquals(noticeStays, view.antiDialog.isShowing());
        assertEquals(noticeStays ? token : null, presenter().token);
        // Passes once the reply has set a non-null token that differs from the captured one,
        // including the case where success had dropped it to null.
        Waits.until("heartbeat", () -> presenter().token != null && !presenter().token.equals(token));
    }

    @Test
    public void identityPageWithoutClientHandlesFailureCloseAndSuccess() {
        server.registerUser("u203w", 15, false, 0);
        JsBridge page = openPage(start("u203w"));
        // The URL is getIdCardUrl plus a query carrying the app id, uid, type 1, the saved token
        // and the version; the parameter spelled orientaion is matched as the code sends it.
        assertEquals(UrlConfig.getInstance().getIdCardUrl() + "?orientaion=0&gameId=YOUR_APP_ID&uid=u203w&type=1"
                + "&token=tk-u203w&version=1.1.0.0", shadowOf((WebView) view.tipPopup.getView()).getLastLoadedUrl());
        // Code 500 and closing the page both keep the notice; code 100, after the user is
        // registered as verified, hides it.
        pageCall(() -> page.onRealNameCallback(500, "认证失败"), true);
        pageCall(() -> openPage(null).onRealNameClose(0, ""), true);
        server.registerUser("u203w", 15, true, 3600);
        pageCall(() -> openPage(null).onRealNameCallback(100, "认证成功"), false);
        assertEquals(1, UserManager.getIdcardStatus());
    }

    @Test
    public void verifyButtonReloginsUpdateReplacesItemsInPlaceAndExitGameLeaves() {
        server.registerUser("u202", 15, false, 200);
        // With SINGLE mode and the SDK initialized, the verify button is visible and reports
        // relogin; switching to PAY hides it on the next reply.
        SdkConfig.getInstance().setPayType(LoginMode.SINGLE);
        SdkConfig.getInstance().setInitialized(true);
        ZenvaRioDialog dialog = start("u202");
        View verify = dialog.getView().findViewById(R.id.verify);
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        assertEquals("[relogin]", calls.toString());

        SdkConfig.getInstance().setPayType(LoginMode.PAY);
        // Sixty seconds of looper time let the next heartbeat go out; the wait then polls until
        // its reply rewrites the content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Waits.until("second reply", () -> text(dialog.getView(), R.id.content).contains("还剩3分钟"));
        // The same dialog instance is reused, with its texts and button visibility updated in
        // place.
        assertSame(dialog, view.antiDialog);
        assertEquals(View.GONE, verify.getVisibility());

        dialog.getView().findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[relogin, exit]", calls.toString());
        // Cancel reports exit, clears the initialized flag and finishes the activity.
        assertFalse(SdkConfig.getInstance().isInitialized());
        assertTrue(activity.isFinishing());
    }
}
