/*
 * Tests the login2 entry point. Launching AppActivity shows LoginController's policy dialog with
 * the server's content, and its button runs init. A recent saved login skips the dialog and logs
 * in. The dialog stays through a cancelled real-name authorize and is removed once login succeeds.
 * LoginEntry.login shows a config error dialog for an unknown app id and only a toast when the
 * asset file is missing. resetState registers the app with POLICY and clears SdkConfig,
 * UserManager and the controller's fields, because the controller is a singleton shared by all
 * tests.
 */
package sdk.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.core.util.UserManager;
import app.stub.BackendServer;
import app.stub.ClientApp;
import app.zenvario.ViewIds;
import com.cocos.game.AppActivity;
import sdk.login.LoginActivityPresenter;
import sdk.login.LoginDialog;
import sdk.login2.policy.ConfigErrorDialog;
import testutil.Waits;

@RunWith(RobolectricTestRunner.class)
public class LoginPolicyGateTest {
    /**
     * Content the server returns for the app; the dialog must show it verbatim.
     */
    private static final String POLICY = "政策测试：登录后须完成实名认证";
    private static BackendServer server;
    /**
     * Shared singleton, so resetState clears its policyDialog and policyInfo before each test.
     */
    private final LoginController controller = LoginController.InstanceHolder.INSTANCE;
    /**
     * recorder adds "100" on success or code plus message on failure; tests that expect no
     * callback assert it is empty.
     */
    private final List<String> results = new ArrayList<>();

    /** An activity whose assets lack hykb_anti.ini: the system's assets only. */
    public static class NoAssetActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // Returns the system's AssetManager, so lookups of the app's own asset file fail.
            return Resources.getSystem().getAssets();
        }
    }

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void resetState() {
        server.reset();
        server.registerApp("YOUR_APP_ID", 7, POLICY);
        // Written fully qualified because this package's SdkConfig, used for its builder below, is
        // a different class.
        app.core.SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        app.core.SdkConfig.getInstance().setInitialized(false);
        // Cleared so the first test can tell when the init reply sets it.
        app.core.SdkConfig.getInstance().setPlatformId(null);
        UserManager.clear();
        controller.policyDialog = null;
        controller.policyInfo = null;
    }

    private AccountListener recorder() {
        return new AccountListener() {
            @Override
            public void onSuccess(AccountInfo info) {
                results.add("100");
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(code + msg);
            }
        };
    }

    @Test
    public void policyDialogShowsServerContentAndItsButtonRunsInit() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Waits.until("policy dialog", () -> controller.policyDialog != null && controller.policyDialog.isViewCreated());
        TextView button = (TextView) controller.policyDialog.getView().findViewById(ViewIds.confirmButton);
        assertEquals(POLICY, ((TextView) controller.policyDialog.getView().findViewById(ViewIds.contentText)).getText().toString());
        assertEquals("去认证", button.getText().toString());
        // The platform id is still null: init runs only after the button is clicked.
        assertNull(app.core.SdkConfig.getInstance().getPlatformId());

        button.performClick();

        // The init reply sets the platform id to "pf_" followed by the app id.
        Waits.until("init reply", () -> "pf_YOUR_APP_ID".equals(app.core.SdkConfig.getInstance().getPlatformId()));
    }

    @Test
    public void savedLoginInsideThePolicyDaysSkipsTheDialogAndLogsIn() {
        UserManager.saveUser("20002", "1", "hykb-token-20002");
        UserManager.setNick("老玩家");
        // First login one hour ago, so the saved login is used and the nick is logged without any
        // policy dialog.
        UserManager.setFirstTime(System.currentTimeMillis() / 1000 - 3600);

        Robolectric.buildActivity(AppActivity.class).setup();

        Waits.until("login success", () -> ShadowLog.getLogsForTag("Addiction----------").stream()
                .anyMatch(item -> item.type == Log.DEBUG && item.msg.equals("老玩家")));
        assertNull(controller.policyDialog);
    }

    @Test
    public void loginAgainFromRealNameDialogEndsThroughTheResultHandler() {
        server.registerUser("60001", 30, false, 3600);
        ClientApp.setUser("60001", "1", "t", "实名玩家");
        ClientApp.install(false, true);
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Waits.until("policy dialog", () -> controller.policyDialog != null && controller.policyDialog.isViewCreated());
        controller.policyDialog.getView().findViewById(ViewIds.confirmButton).performClick();
        // The first authorize succeeds, but the user is not yet verified, so the server's answer
        // leads to the real-name limit dialog.
        authorize(activity, 100, ClientApp.authorizeResult());
        LoginActivityPresenter presenter = LoginActivityPresenter.SingletonHolder.instance;
        Waits.until("real-name dialog", () -> presenter.limitDialog != null && presenter.limitDialog.isViewCreated());
        LoginDialog realName = presenter.limitDialog;

        Waits.pastDoubleClickGuard();
        realName.getView().findViewById(ViewIds.confirm).performClick();
        // A cancelled authorize, with code 0 and no data, leaves the policy dialog added.
        authorize(activity, 0, null);
        assertTrue(controller.policyDialog.isAdded());

        // Verified before the third try, so this login succeeds and the policy dialog is removed.
        server.registerUser("60001", 30, true, 3600);
        Waits.pastDoubleClickGuard();
        realName.getView().findViewById(ViewIds.confirm).performClick();
        authorize(activity, 100, ClientApp.authorizeResult());
        Waits.until("login success", () -> ShadowLog.getLogsForTag("Addiction----------").stream()
                .anyMatch(item -> item.type == Log.DEBUG && item.msg.equals("实名玩家")));
        assertFalse(controller.policyDialog.isAdded());
    }

    private static void authorize(Activity activity, int resultCode, Intent data) {
        // Peeks first so the request is only taken once it exists.
        Waits.until("authorize screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }


    @Test
    public void unknownAppIdShowsConfigErrorDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with sdk.login2.SdkConfig's builder; the unknown id leads only to the dialog
        // tagged for config errors.
        LoginEntry.login(activity, new SdkConfig.SdkConfigBuilder().setAppId("NO_SUCH_APP").build(), recorder());

        Waits.until("config error dialog", () -> activity.getFragmentManager()
                .findFragmentByTag("com.fcm.sdk:config.error") instanceof ConfigErrorDialog);
        // Neither the exit dialog nor the policy dialog is created, and the listener is not
        // called.
        assertNull(controller.exitDialog);
        assertNull(controller.policyDialog);
        assertTrue(results.isEmpty());
    }

    @Test
    public void missingAssetOnlyToasts() {
        Activity activity = Robolectric.buildActivity(NoAssetActivity.class).setup().get();
        LoginEntry.login(activity, new SdkConfig.SdkConfigBuilder().setAppId("YOUR_APP_ID").build(), recorder());
        // Runs the posted work so the toast is shown before it is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("找不到该功能的配置文件，请查看SDK的接入文档", ShadowToast.getTextOfLatestToast());
        assertNull(controller.policyInfo);
        // No fragment of any kind is added when the asset is missing.
        assertEquals(0, activity.getFragmentManager().getFragments().size());
        assertTrue(results.isEmpty());
    }
}
