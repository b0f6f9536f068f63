/*
 * Drives the anti-addiction session end to end. start() registers a user on the BackendServer with
 * an age, an identity flag and a play limit in seconds, saves the user and calls
 * LoginSdk.startAntiAddict; the tests then read the ZenvaRioView and HeartbeatManager singletons.
 * Time moves only when the main looper is idled, while heartbeat replies arrive off that thread
 * and are awaited with Waits. Methods run in name order because the first one needs a JVM in which
 * no heartbeat has succeeded yet; setUp gives each test a fresh activity and a 5-second heartbeat
 * interval.
 */
package app.zenvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.core.R;
import app.core.SdkConfig;
import app.core.util.UserManager;
import app.stub.BackendServer;
import sdk.login.LoginActivityPresenter;
import sdk.login.LoginSdk;
import sdk.login.model.LoginUser;
import testutil.Waits;

/** The anti-addiction session against the stand-in backend; methods run in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AntiAddictionSessionTest {
    static BackendServer server;
    ActivityController<Activity> ctl;
    Activity act;
    ZenvaRioView view;
    HeartbeatManager hm;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void setUp() {
        // A heartbeat reply still in flight from the previous test would overwrite this one's status.
        Waits.requestsDone();
        server.reset();
        server.setInterval(5);
        newActivity();
        SdkConfig.getInstance().setAppId("YOUR_APP_ID");
        view = ZenvaRioView.getInstance();
        hm = HeartbeatManager.getInstance();
    }

    void newActivity() {
        ctl = Robolectric.buildActivity(Activity.class).setup();
        act = ctl.get();
        SdkConfig.getInstance().init(act);
    }

    void start(String uid, int age, boolean identity, int limit) {
        server.registerUser(uid, age, identity, limit);
        UserManager.saveUser(uid, "1", "tk");
        LoginSdk.startAntiAddict(act);
    }

    String token() {
        return ((ZenvaRioPresenter) view.presenter).token;
    }

    void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles, then waits for the heartbeat reply that brings a new token. */
    void reply(int seconds) {
        String old = token();
        idle(seconds);
        // Each reply brings a new token, so a changed token marks a finished reply; on the first
        // call the old token is null, so any token counts.
        Waits.until("reply", () -> token() != null && !token().equals(old));
    }

    boolean shown() {
        return view.antiDialog != null && view.antiDialog.isShowing();
    }

    void exitDialog() {
        Waits.until("exit dialog", () -> view.exitDialog != null && view.exitDialog.isViewCreated());
    }

    long failures() {
        // Counts log lines that start with this prefix; the first test uses the count to tell how
        // many heartbeats failed.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("check loadFailure")).count();
    }

    // first by name: no heartbeat has succeeded yet in this JVM
    @Test
    public void failedHeartbeatExitsWithFlagElseCarriesOn() {
        String down = server.baseUrl() + "down/";
        // Requests go to the down/ path, which this test relies on to make heartbeats fail.
        System.setProperty("sdk.host", down);
        // With fcm 1 a failed heartbeat ends in the exit dialog; later, with fcm 0, the session
        // carries on.
        SdkConfig.getInstance().setFcm(1);
        SdkConfig.getInstance().setInitialized(true);
        // Gives the login presenter a current user, so the assertNull below shows that the exit
        // cleared it.
        LoginActivityPresenter.SingletonHolder.instance.session = new LoginUser("f", "", "1", "tk");
        start("f", 15, true, 300);
        exitDialog();
        assertEquals(1, failures());
        view.exitDialog.getView().findViewById(ViewIds.confirm).performClick();
        assertNull(LoginSdk.getCurrentUser());
        assertFalse(SdkConfig.getInstance().isInitialized());
        assertTrue(act.isFinishing());

        ctl.destroy();
        newActivity();
        SdkConfig.getInstance().setFcm(0);
        start("f", 15, true, 300);
        Waits.until("carry on", () -> hm.running);
        // A failure before any successful reply carries on at a 60-second interval with status
        // 200.
        assertEquals(60, hm.intervalSeconds);
        assertEquals(200, hm.statusCode);

        System.setProperty("sdk.host", server.baseUrl());
        start("f", 15, true, 300);
        reply(0);
        assertEquals(201, hm.statusCode);
        System.setProperty("sdk.host", down);
        idle(5);
        Waits.until("carry on", () -> hm.statusCode == 200);
        // After a successful reply, a failure keeps that reply's 5-second interval and resets the
        // status to 200.
        assertEquals(5, hm.intervalSeconds);
        assertTrue(hm.running);

        SdkConfig.getInstance().setFcm(1);
        long before = failures();
        idle(5);
        exitDialog();
        // Three more failure lines are expected before the exit dialog appears.
        assertEquals(before + 3, failures());
        System.setProperty("sdk.host", server.baseUrl());
    }

    @Test
    public void minorSessionReportsPlayTimeEachInterval() {
        start("kid", 15, true, 3600);
        reply(0);
        assertEquals(200, hm.statusCode);
        assertFalse(shown());
        reply(5);
        reply(5);
        // Two 5-second intervals make the server count 10 seconds played, leaving 3600 - 10 =
        // 3590.
        assertEquals(10, server.playedSeconds("kid"));
        assertEquals(3590, hm.remainingSeconds);
    }

    /** Stops the activity with the app in the background, idles, then brings it back. */
    void background(int seconds, Runnable whileAway) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(act.getPackageName(), 1, null);
        // Cached importance makes the app read as being in the background while the activity is
        // stopped.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) act.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ctl.pause().stop();
        idle(seconds);
        whileAway.run();
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ctl.restart();
    }

    @Test
    public void pauseInBackgroundResumeOnReturn() {
        start("bg", 15, true, 3600);
        reply(0);
        int[] paused = new int[1];
        background(2, () -> {
            paused[0] = hm.elapsedSeconds;
            idle(30);
            // The elapsed count stays frozen through 30 idle seconds in the background.
            assertEquals(paused[0], hm.elapsedSeconds);
        });
        idle(3);
        assertTrue(hm.elapsedSeconds >= paused[0] + 3);
    }

    @Test
    public void quickReturnFromBackgroundCountsEachSecondOnce() {
        // A 1000-second interval keeps further heartbeats out of the timing.
        server.setInterval(1000);
        start("quick", 15, true, 3600);
        reply(0);
        background(0, () -> { });
        idle(0);
        int resumed = hm.elapsedSeconds;
        idle(10);
        // Exactly 10, not more: after the quick round trip only one ticker counts each second.
        assertEquals(resumed + 10, hm.elapsedSeconds);
    }

    @Test
    public void repliesReplaceTheNoticeSchedule() {
        start("twice", 15, true, 3600);
        reply(0);
        reply(5);
        // Two replies leave 2 items, not the items of both replies added together.
        assertEquals(2, hm.items.size());
    }

    @Test
    public void replyCode203CountsDownThenAsksAgain() {
        server.setCountdown(3);
        // A limit of 0 with the server's 3-second countdown makes the reply answer 203.
        start("out", 15, true, 0);
        reply(0);
        Waits.until("ban dialog", () -> shown() && view.antiDialog.isViewCreated());
        assertEquals(203, hm.statusCode);
        assertFalse(hm.running);
        idle(1);
        // 3 - 1 = 2 seconds remain, shown as minutes and seconds: 0分2秒.
        assertTrue(view.antiDialog.timeView.getText().toString().endsWith("0分2秒"));
        server.registerUser("out", 15, true, 3600);
        // When the countdown ends, a new heartbeat runs, and with time granted again the session
        // resumes at 200.
        reply(2);
        assertEquals(200, hm.statusCode);
        assertTrue(hm.running);
        assertFalse(shown());
    }

    @Test
    public void replyCode203CountdownPassesTheHour() {
        server.setCountdown(3601);
        start("hour", 15, true, 0);
        reply(0);
        Waits.until("ban dialog", () -> shown() && view.antiDialog.isViewCreated());
        idle(1);
        // 3601 - 1 = 3600 seconds shows as 60分0秒, so minutes are not carried into hours.
        assertTrue(view.antiDialog.timeView.getText().toString().endsWith("60分0秒"));
    }

    @Test
    public void replyCodes201Then100And202() {
        start("few", 15, true, 200);
        reply(0);
        Waits.until("notices now", this::shown);
        assertEquals(201, hm.statusCode);
        // Adds the float for the dialog's secondary notice, so its tv_tip view exists.
        ZenvaRioView.showFloatFor(view, view.antiDialog.secondaryItem);
        assertNotNull(act.findViewById(R.id.tv_tip));
        // The user is re-registered as an adult with no limit; that reply closes the dialog and
        // the float and stops the heartbeat.
        server.registerUser("few", 30, true, 0);
        reply(5);
        assertFalse(shown());
        assertNull(act.findViewById(R.id.tv_tip));
        assertFalse(hm.running);

        start("guest", 15, false, 600);
        reply(0);
        Waits.until("guest notices", this::shown);
        assertEquals(202, hm.statusCode);
        // An unverified guest gets 202 and a notice whose verify button is visible.
        assertTrue(view.antiDialog.primaryItem.verify.visible);
        view.showLoginItem(new PopupType());
        assertFalse(shown());
    }

    @Test
    public void timedNoticesShowAsDialogThenFloat() {
        server.setInterval(1000);
        start("late", 15, true, 305);
        reply(0);
        idle(4);
        assertFalse(shown());
        idle(1);
        // The dialog notice has showTime 300: with 305 seconds left it appears after 5 idle
        // seconds, not after 4.
        assertTrue(shown());
        assertEquals(300, view.antiDialog.primaryItem.showTime);
        assertNull(act.findViewById(R.id.tv_tip));
        idle(240);
        // The float notice is on screen once 240 more seconds have passed.
        assertNotNull(act.findViewById(R.id.tv_tip));
    }
}
