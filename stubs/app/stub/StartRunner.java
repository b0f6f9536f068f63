package app.stub;

/*
 * The start (README: mvn -B -q test -Dtest=StartRunner; its name keeps it out of `mvn -B test`):
 * stands in for the device that launches the game. Starts the stand-in backend, routes the SDK's
 * log to System.out, launches com.cocos.game.AppActivity under Robolectric and prints what the
 * player sees: the policy dialog's text.
 */

import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import app.zenvario.ViewIds;
import com.cocos.game.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws InterruptedException {
        BackendServer.start();
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Fragment policy = null;
        for (int i = 0; i < 200 && (policy == null || policy.getView() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            policy = activity.getFragmentManager().findFragmentByTag("com.fcm.sdk:login.policy");
        }
        assertNotNull("no policy dialog within 10 s", policy == null ? null : policy.getView());
        TextView text = (TextView) policy.getView().findViewById(ViewIds.contentText);
        System.out.println("玩家看到的政策对话框：" + text.getText());
    }
}
