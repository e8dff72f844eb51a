/*
 * Robolectric tests of how sessions begin and end around LoginActivity. Before each test, prepare
 * marks the terms and tour as done and fakes a running task topped by VitalityActivity. link
 * builds deep-link intents aimed at the sign-in screen, and startedBy waits for the next activity
 * an activity starts and takes it. signIn fills the form and builds the main screen from the exact
 * intent it received. loggedOut checks that a logout reached the application:
 * AppVersionInfoActivity started and the session id emptied.
 */
package com.telmeria.vitalityapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.telmeria.stubserver.LoginRoutes;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.VitalityApplication;
import com.telmeria.vitalityapp.fragment.MilestonesFragment;
import com.telmeria.vitalityapp.service.SessionManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

/** Links and hand-offs to the sign-in screen, the device id, and the ways a session ends. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends HostCase {

    /**
     * The broadcast action the app sends when sign-out is confirmed.
     */
    private static final String LOGOUT = "com.telmeria.vitalityapp.LOGOUT_REQUESTED";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void prepare() throws Exception {
        HostRun.preferences().edit().putBoolean("accepted_terms_of_service", true)
                .putBoolean("accepted_2016_terms_of_service", true).putBoolean("has_seen_tour", true).apply();
        // The app's screen is on top of a running task, as LogoutBroadcastReceiver checks.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, VitalityActivity.class);
        // Only one task is reported, and its top activity is the main screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static Intent link(String url) {
        // setClass makes the VIEW intent explicit, so it reaches LoginActivity the way a deep link
        // would.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
    }

    private static Intent startedBy(android.app.Activity activity) throws Exception {
        // getNextStartedActivity consumes the intent, so each call after this sees the next one
        // started.
        assertTrue(HostRun.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs jsmith in on a sign-in screen opened with the intent, and creates the main screen. */
    private static ActivityController<VitalityActivity> signIn(Intent intent) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("jsmith");
        ((EditText) login.findViewById(R.id.password)).setText("Vitality1");
        login.findViewById(R.id.sign_in).performClick();
        Intent main = startedBy(login);
        assertEquals(VitalityActivity.class.getName(), main.getComponent().getClassName());
        // Builds the main screen from the intent LoginActivity started, so extras such as
        // fragment_url reach it.
        ActivityController<VitalityActivity> controller = Robolectric.buildActivity(VitalityActivity.class, main).setup();
        // Lets the main screen's startup work, such as routing a link, finish before the
        // controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The logout broadcast was delivered: the session is cleared and the launcher is started. */
    private Intent loggedOut() throws Exception {
        // The launcher is started from the application context, so it is read from the
        // application's shadow, not an activity's.
        assertTrue(HostRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(AppVersionInfoActivity.class.getName(), launcher.getComponent().getClassName());
        // A cleared session is an empty string, not null.
        assertEquals("", ((VitalityApplication) app).getSessionId());
        return launcher;
    }

    @Test
    public void linkOpensItsScreenAfterSignInAndStraightAwayWhenSignedIn() throws Exception {
        VitalityActivity main = signIn(link("humana-vitality://milestones")).get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MilestonesFragment);

        // A second sign-in screen opened while signed in must forward the link's fragment_url
        // straight away and finish itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, link("humana-vitality://milestones")).setup().get();
        Intent straight = startedBy(again);
        assertEquals("humana-vitality://milestones", straight.getStringExtra("fragment_url"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void handedOffSessionOpensTheMainScreenWithoutTheForm() throws Exception {
        // The session is created on the stub server and handed in through the humanaSessionId
        // extra. It must then be stored in both the preferences and the application.
        String session = server.state().newSession(server.state().member("jsmith"));
        Intent handOff = new Intent(app, LoginActivity.class).putExtra("humanaSessionId", session);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, handOff).setup().get();
        assertEquals(VitalityActivity.class.getName(), startedBy(login).getComponent().getClassName());
        assertEquals(session, HostRun.preferences().getString("session_id", null));
        assertEquals(session, ((VitalityApplication) app).getSessionId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void webLinkWhileSignedOutOpensTheWebViewThenSignInOpensTheMainScreen() throws Exception {
        // While signed out, a web link opens WebViewActivity with the URL and the web view title.
        // The sign-in form still works afterwards.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, link("https://www.example.com/offers")).setup().get();
        Intent web = startedBy(login);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/offers", web.getStringExtra("URL"));
        assertEquals(app.getString(R.string.title_web_view), web.getStringExtra("ACTION_BAR_TITLE"));

        ((EditText) login.findViewById(R.id.username)).setText("jsmith");
        ((EditText) login.findViewById(R.id.password)).setText("Vitality1");
        login.findViewById(R.id.sign_in).performClick();
        VitalityActivity main = (VitalityActivity) HostRun.next(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void eachResumeAsksTheDeviceIdThatThenGoesOutAsAHeader() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The device id is written asynchronously after creation. It is removed and then expected
        // back, with the same value, after a pause and resume.
        assertTrue(HostRun.idleUntil(() -> HostRun.preferences().getString("device_id", null) != null));
        String deviceId = HostRun.preferences().getString("device_id", null);
        HostRun.preferences().edit().remove("device_id").apply();
        login.pause().resume();
        assertTrue(HostRun.idleUntil(() -> deviceId.equals(HostRun.preferences().getString("device_id", null))));

        ((EditText) login.get().findViewById(R.id.username)).setText("jsmith");
        ((EditText) login.get().findViewById(R.id.password)).setText("Vitality1");
        login.get().findViewById(R.id.sign_in).performClick();
        startedBy(login.get());
        // Sign-in sends the device id, which the stub server records in the sign-in area's
        // deviceType field.
        assertEquals(deviceId, server.state().member("jsmith").area(LoginRoutes.SignIns.class).deviceType);
    }

    @Test
    public void unauthorizedReplyLogsOutAsExpired() throws Exception {
        ActivityController<VitalityActivity> main = signIn(new Intent());
        // Resetting the server drops jsmith's session, so the request made on resume is refused
        // and logs out with session_expired_extra set to true.
        server.reset();
        main.pause().resume();
        Intent launcher = loggedOut();
        assertTrue(launcher.getBooleanExtra("session_expired_extra", false));
    }

    @Test
    public void sessionTimerExpiryLogsOut() throws Exception {
        VitalityActivity main = signIn(new Intent()).get();
        Intent service;
        // Started services are taken in order until the SessionManagerService intent is reached.
        do {
            service = shadowOf(main).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(SessionManagerService.class.getName()));
        // Robolectric only records startService, so the service is built and started by hand with
        // the recorded intent.
        Robolectric.buildService(SessionManagerService.class, service).create().startCommand(0, 1);
        // 19 minutes without a server answer must not log out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertNull(shadowOf(app).peekNextStartedActivity());
        // An answer from the server starts the 20 minutes again.
        main.swapToFragmentAt("humana-vitality://milestones");
        // The milestones request must complete for its answer to restart the timer.
        HostRun.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertNull(shadowOf(app).peekNextStartedActivity());
        // 19 minutes plus 1 makes the full 20 after the last answer. This timeout logs out without
        // the expired extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(loggedOut().hasExtra("session_expired_extra"));
    }

    @Test
    public void signOutInTheMenuLogsOut() throws Exception {
        VitalityActivity main = signIn(new Intent()).get();
        shadowOf(main).clickMenuItem(R.id.sign_out);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Sign-out first asks for confirmation with the are_you_sure_you_want_to_sign_out message.
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_sign_out), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loggedOut();
        assertTrue(main.isFinishing());
        // Any broadcast sent with the logout action is accepted, not only the last one.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> LOGOUT.equals(i.getAction())));
    }
}
