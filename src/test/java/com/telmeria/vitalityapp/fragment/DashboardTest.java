/*
 * Robolectric tests that sign a member in against the stub server inherited from HostCase, wait
 * for the dashboard fragment to fill its list, then check the header figures, shortcut rows, hero
 * notifications, dialogs, saved preferences and broadcasts. The helpers build on each other: shown
 * reads whatever fragment sits in the container, loaded polls through shown until a dashboard with
 * rows is present, header builds the list's first row, and tap opens a screen from a view and then
 * returns to a loaded dashboard. Server data and preferences are set before signIn so that the
 * first dashboard load already sees them.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.VitalityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends HostCase {


    /**
     * The idle condition is true from the start, so no particular state is awaited before the
     * container is read. The result may be any fragment, not only the dashboard.
     */
    private static Fragment shown(VitalityActivity activity) throws Exception {
        HostRun.idleUntil(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The dashboard in the container once its rows have arrived. */
    static DashboardFragment loaded(VitalityActivity activity) throws Exception {
        // More than one row is required because row 0 is the header (the first test counts 1 + 7),
        // so a count of 1 means no shortcut rows have arrived yet. The view check guards against a
        // fragment that is attached before its view exists. If idleUntil returns false, assertTrue
        // fails the test.
        assertTrue(HostRun.idleUntil(() -> {
            Fragment f = shown(activity);
            return f instanceof DashboardFragment && f.getView() != null
                    && ((ListView) f.getView().findViewById(R.id.lst_dashboard_items)).getAdapter().getCount() > 1;
        }));
        // The fragment is read again here because the one found inside the lambda cannot be
        // returned from it.
        return (DashboardFragment) shown(activity);
    }

    private static View header(DashboardFragment dashboard) {
        ListView list = dashboard.getView().findViewById(R.id.lst_dashboard_items);
        // Passing a null convertView makes the adapter build a new header view instead of reusing
        // an on-screen child, so its text reflects the adapter's current data.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    /**
     * The order matters: the opened class is captured before the back press replaces it, and
     * waiting for loaded afterwards means the next tap starts from a dashboard that has its rows
     * again.
     */
    private static Class<?> tap(VitalityActivity activity, View view) throws Exception {
        view.performClick();
        Class<?> opened = shown(activity).getClass();
        activity.onBackPressed();
        loaded(activity);
        return opened;
    }

    @Test
    public void dashboardShowsTheMembersStateAndOpensItsScreens() throws Exception {
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        DashboardFragment dashboard = loaded(activity);
        View header = header(dashboard);
        // The header shows formatted figures: 980 points, and 1,480 bucks with a thousands
        // separator.
        assertEquals("980", text(header, R.id.points));
        assertEquals("1,480", text(header, R.id.bucks));
        assertEquals(View.VISIBLE, header.findViewById(R.id.age).getVisibility());
        assertEquals("Blue Status", text(header, R.id.status));
        assertEquals(" points to Bronze Status", text(header, R.id.next_status));
        assertEquals("20", text(header, R.id.points_to_next_status));
        // With 980 points and 20 still needed, the Bronze threshold is 1000, and 980 / 1000 gives
        // the 98 shown by the bar.
        assertEquals(98, ((ProgressBar) header.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("1", HostRun.preferences().getString("user_status", null));

        ListView rows = dashboard.getView().findViewById(R.id.lst_dashboard_items);
        // One header row plus seven shortcut rows for this member.
        assertEquals(1 + 7, rows.getAdapter().getCount());
        // Position 1 is the first shortcut row below the header.
        rows.performItemClick(null, 1, 1);
        assertEquals(ChallengesFragment.class, shown(activity).getClass());
        activity.onBackPressed();
        dashboard = loaded(activity);
        header = header(dashboard);

        assertEquals(StaticVitalityBucksFragment.class, tap(activity, header.findViewById(R.id.bucks_button)));
        assertEquals(StaticVitalityAgeFragment.class, tap(activity, header.findViewById(R.id.age_button)));
        assertEquals(StaticPointsStatusFragment.class, tap(activity, header.findViewById(R.id.status_button)));
        assertEquals(StaticVitalityPointsFragment.class, tap(activity, header.findViewById(R.id.points_button)));

        // The hero pager shows the member's notifications; a tap opens the link's screen.
        dashboard = loaded(activity);
        // The hero pager's pages are child fragments of the dashboard; index 0 is the first
        // notification.
        List<Fragment> heroes = dashboard.getChildFragmentManager().getFragments();
        assertEquals("Claim your flu shot", ((TextView) heroes.get(0).getView().findViewById(R.id.hero_title)).getText().toString());
        heroes.get(0).getView().performClick();
        assertEquals(ActivitiesFragment.class, shown(activity).getClass());
    }

    @Test
    public void earnedPointsRaiseTheStatusAndBringANotification() throws Exception {
        // The credit is added before sign-in so the first dashboard load already counts it: 980 +
        // 250 = 1230.
        server.state().member("jsmith").credit(LocalDate.now(), "Flu Shot", 250);
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        DashboardFragment dashboard = loaded(activity);
        View header = header(dashboard);
        assertEquals("1,230", text(header, R.id.points));
        assertEquals("Bronze Status", text(header, R.id.status));
        // 1,770 still needed from 1230 puts the next threshold at 3000.
        assertEquals("1,770", text(header, R.id.points_to_next_status));
        // Progress is measured within the Bronze band: (1230 - 1000) / (3000 - 1000) = 230 / 2000
        // = 11.5, shown as 11.
        assertEquals(11, ((ProgressBar) header.findViewById(R.id.progress_bar)).getProgress());
        Fragment hero = dashboard.getChildFragmentManager().getFragments().get(0);
        assertEquals("You reached Bronze Status!", ((TextView) hero.getView().findViewById(R.id.hero_title)).getText().toString());
    }

    @Test
    public void h1CasMemberHasNoBucksAndGetsTheRewardReminderOnce() throws Exception {
        // A reminder date one minute in the past makes the reward reminder due when the dashboard
        // loads.
        HostRun.preferences().edit().putLong("ha_reward_reminder_date", System.currentTimeMillis() - 60000).apply();
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("h1casmember", "Vitality2");
        DashboardFragment dashboard = loaded(activity);
        View header = header(dashboard);
        assertEquals(View.GONE, header.findViewById(R.id.bucks_button).getVisibility());
        assertEquals(StaticPointsStatusH1CASFragment.class, tap(activity, header.findViewById(R.id.status_button)));

        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.health_assessment_h1_cas_reward_text), shadowOf(reminder).getMessage().toString());
        // Showing the reminder resets its date to 0, which is what keeps it from appearing a
        // second time.
        assertEquals(0L, HostRun.preferences().getLong("ha_reward_reminder_date", -1));
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HumanaWebViewFragment.class, shown(activity).getClass());

        // A mall request made elsewhere opens the mall site directly when the dashboard comes back.
        HostRun.preferences().edit().putBoolean("ha_mall_webview_requested", true).apply();
        activity.onBackPressed();
        assertEquals(HumanaWebViewFragment.class, shown(activity).getClass());
        // The default of true means this passes only if false was actually written, not merely if
        // the key is missing.
        assertEquals(false, HostRun.preferences().getBoolean("ha_mall_webview_requested", true));
        // No new dialog appears on that return because the reminder date is now 0.
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void memberWithoutFlagsGetsTheConsentExpiredAlertOnce() throws Exception {
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("asomember", "Vitality3");
        // Neither HealthyFood nor Coaching, in the shortcut rows and in the drawer.
        assertEquals(1 + 5, ((ListView) loaded(activity).getView().findViewById(R.id.lst_dashboard_items)).getAdapter().getCount());
        // The drawer also drops two of its twelve entries for this member.
        assertEquals(12 - 2, ((ListView) activity.findViewById(R.id.drawer)).getAdapter().getCount());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.aso_member_info_alert), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the alert starts an outside https VIEW intent; the wait is for that start to
        // be recorded.
        HostRun.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent logon = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, logon.getAction());
        assertEquals("https", logon.getData().getScheme());

        ((ListView) activity.findViewById(R.id.drawer)).performItemClick(null, 0, 0);
        loaded(activity);
        // Reopening the dashboard from drawer position 0 must not raise the alert again.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void motivatorPhotoIsTakenOrChosen() throws Exception {
        HostRun.installMediaScanner();
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        ShadowActivity shadow = shadowOf(activity);
        View chooser = header(loaded(activity)).findViewById(R.id.motivator_chooser);

        chooser.performClick();
        // Item 0 of the chooser dialog starts a camera capture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A camera result with no data intent still stores a file: URI ending in .jpg in
        // preferences.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        String photo = HostRun.preferences().getString("selected_motivator_image", "");
        assertTrue(photo, photo.startsWith("file:") && photo.endsWith(".jpg"));

        chooser.performClick();
        // Item 1 starts a gallery pick, whose returned content URI is stored unchanged.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        assertEquals("content://media/external/images/media/5", HostRun.preferences().getString("selected_motivator_image", null));
    }

    @Test
    public void loadWithAnEndedSessionSignsOut() throws Exception {
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        loaded(activity);
        // From here, the dashboard's next load is expected to be refused as an ended session,
        // which the broadcast check below confirms.
        HostRun.startServer();
        ((ListView) activity.findViewById(R.id.drawer)).performItemClick(null, 0, 0);
        // Other requests of the screen may be refused first: wait for the dashboard's own answer too.
        assertTrue(HostRun.idleUntil(() -> {
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            ViewSwitcher switcher = shown(activity).getView().findViewById(R.id.dashboard_switcher);
            // The last broadcast must carry the session-expired extra, and the dashboard switcher
            // must be back at its first child.
            return !sent.isEmpty() && sent.get(sent.size() - 1).getBooleanExtra("session_expired_extra", false)
                    && switcher.getDisplayedChild() == 0;
        }));
    }
}
