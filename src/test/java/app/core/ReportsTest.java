/*
 * Robolectric tests that check what the SDK reports to the BackendServer: a failed heartbeat, and
 * a crash caught by the uncaught-exception handler. They also check that JsBridge navigation turns
 * into browser intents. The server starts once for the class, and each report test resets it.
 * waitForReport polls until a report with the wanted bizType arrives. handedOn is static, so the
 * crash test's count holds only while no other test routes a crash through the handler.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.callback.LoginSwitchListener;
import app.core.util.UserManager;
import app.core.webview.JsBridge;
import app.stub.BackendServer;
import app.zenvario.AntiTokenTask;
import app.zenvario.ApiResult;
import testutil.Waits;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static BackendServer server;
    /** The crashes that reach the handler that was there before the SDK's. */
    private static final List<Throwable> handedOn = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        // Installed before any SdkConfig.init in this class, so it is the earlier handler that the
        // crash test expects the SDK to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
    }

    private static Map<String, String> waitForReport(String bizType) {
        // Blocks until some report matches, then returns the fields of the first match; when
        // several reports match, only the earliest is checked.
        Waits.until(bizType + " report", () -> server.reports().stream().anyMatch(r -> bizType.equals(r.fields.get("bizType"))));
        return server.reports().stream().filter(r -> bizType.equals(r.fields.get("bizType"))).findFirst().get().fields;
    }

    @Test
    public void emptyHeartbeatFailsTheListenerAndIsReported() {
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(app);
        UserManager.saveUser("u-empty", "1", "tok");
        UserManager.saveUserInfo("{\"uid\":\"u-empty\",\"idcardStatus\":1}");
        // The server answers this user's heartbeat with an empty body.
        server.setEmptyHeartbeat("u-empty");
        String[] failure = new String[1];

        // The listener records success or failure as one string, so the assertion shows which path
        // ran; a null activity is passed.
        new AntiTokenTask(null).submitPlayTime("hb-0", 60, new LoginSwitchListener<ApiResult>() {
            @Override
            public void onSuccess(ApiResult data) {
                failure[0] = "success " + data.getCode();
            }

            @Override
            public void onFailure(int code, String msg) {
                failure[0] = code + ":" + msg;
            }
        });

        Map<String, String> fields = waitForReport("anti");
        // The expected failure is code -1 with the SDK's empty-response message.
        assertEquals("-1:" + app.getString(Constants.EMPTY_RESPONSE_RES), failure[0]);
        String url = fields.get("requestUrl");
        // The reported URL must be the full heartbeat request with its query parameters, here the
        // uid, the token hb-0 and the duration 60.
        assertTrue(url, url.startsWith(server.baseUrl() + "hykb/heartbeat?") && url.contains("uid=u-empty")
                && url.contains("token=hb-0") && url.contains("duration=60") && url.contains("ptid=1020"));
        assertEquals("-1", fields.get("errorCode"));
        assertEquals("response is empty", fields.get("errorMsg"));
        assertEquals("防沉迷接口请求", fields.get("action"));
        assertEquals("1.1.0.0", fields.get("sdkVersion"));
        Map<String, String> headers = server.reports().get(0).headers;
        assertEquals(app.getPackageName(), headers.get("packageName"));
        assertEquals("1.1.0.0", headers.get("sdkVersion"));
        // The KBU header carries the stored user info in encrypted form, and CipherHelper.decrypt
        // must give it back.
        assertEquals(UserManager.getUserInfo(), CipherHelper.decrypt(headers.get("KBU")));
    }

    @Test
    public void crashAfterRepeatedInitIsReportedAndHandedOnOnce() {
        server.reset();
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Init runs twice so that the count below shows a repeated init still hands each crash on
        // only once.
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeException boom = new RuntimeException("boom");

        // Calls the handler that is the default after init, as the runtime would for an uncaught
        // crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        assertEquals(1, handedOn.size());
        // Checks for the same instance, not an equal copy.
        assertTrue(handedOn.get(0) == boom);
        Map<String, String> fields = waitForReport("crash");
        assertEquals("boom", fields.get("errorMsg"));
        assertTrue(fields.get("stackTrace").contains("RuntimeException: boom"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), fields.get("packageName"));
    }

    @Test
    public void bridgeNavigationOpensDownloadPageAndLinkInBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge bridge = new JsBridge(activity, null);

        bridge.onJumpToDownloadApp();
        Intent download = shadowOf(activity).getNextStartedActivity();
        bridge.onJumpToWeb(server.baseUrl() + "sdk/rule.php?id=7");
        Intent web = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "sdk/download.php", download.getDataString());
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.baseUrl() + "sdk/rule.php?id=7", web.getDataString());
        // Neither call started a third activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
