/*
 * Robolectric tests of the signed-in main screen. Each test reaches VitalityActivity through
 * HostRun.signIn or the sign-in form, then works the drawer, the options menu or routed URLs.
 * After each step it checks which fragment sits in R.id.container, how the back stack behaves and
 * which intents or broadcasts leave the activity. The shown helper is read after every action
 * because clicks and route swaps commit their fragment changes through queued main-thread work.
 * drawerLabels turns the drawer adapter into strings, so a drawer row's position can be matched to
 * the label and fragment lists the tests keep.
 */
package com.telmeria.vitalityapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends HostCase {

    /**
     * Passes HostRun.idleUntil a condition that is already true, only to let queued work run
     * first. That way a fragment swapped in by the click just before is the one found in the
     * container, not the one it replaced.
     */
    static Fragment shown(VitalityActivity activity) throws Exception {
        HostRun.idleUntil(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Casts each adapter item to String, so an adapter holding other item types would throw here.
     * The list keeps adapter order, so an index in it is the position to pass to performItemClick.
     */
    static List<String> drawerLabels(VitalityActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.drawer)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add((String) adapter.getItem(i));
        }
        return labels;
    }

    @Test
    public void dashboardFirstThenUpAndEachDrawerRowOpensItsScreen() throws Exception {
        // jsmith's first screen must be the dashboard, with no tour or terms step in between.
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        assertTrue(shown(activity) instanceof DashboardFragment);
        // The dashboard's view is created after the fragment is attached, so this waits for it
        // before the next line dereferences it.
        HostRun.idleUntil(() -> shown(activity).getView() != null);
        // Searches from the window's root view, so the points button is found wherever it sits in
        // the layout, not only under the fragment's own view.
        shown(activity).getView().getRootView().findViewById(R.id.points_button).performClick();
        assertTrue(shown(activity) instanceof StaticVitalityPointsFragment);
        // Up (android.R.id.home) must pop the points screen pushed by the button and bring the
        // dashboard back.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown(activity) instanceof DashboardFragment);

        // The full drawer for jsmith has twelve rows, and their order matters because the screens
        // list below is indexed in step with it.
        assertEquals(Arrays.asList("Dashboard", "Challenges", "Activities", "Milestones", "Connect", "Health Assessment",
                "Health Report", "Vitality HealthyFood", "Points Earned", "Community", "Coaching", "Mall"), drawerLabels(activity));
        // screens.get(i) is the fragment expected after clicking drawer row i. For example, row 8,
        // "Points Earned", opens HistoryFragment.
        List<Class<?>> screens = Arrays.asList(DashboardFragment.class, ChallengesFragment.class, ActivitiesFragment.class,
                MilestonesFragment.class, ConnectFragment.class, HACategoriesFragment.class, HealthReportFragment.class,
                HealthyFoodsFragment.class, HistoryFragment.class, CommunityFragment.class, CallACoachFragment.class, MallFragment.class);
        ListView drawer = activity.findViewById(R.id.drawer);
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i) != HealthReportFragment.class) { // it opens a PDF viewer: the health report's own tests
                drawer.performItemClick(null, i, i);
                assertEquals(screens.get(i), shown(activity).getClass());
                // The drawer must also mark the clicked row as checked, so the highlight follows
                // the open screen.
                assertEquals(i, drawer.getCheckedItemPosition());
            }
        }
        // Row 9 is "Community". After the loop the Mall (row 11) is showing, so Community opens on
        // top of it.
        drawer.performItemClick(null, 9, 9);
        shown(activity).getView().findViewById(R.id.btn_go_to_community).performClick();
        // The community button leaves the app: it starts an ACTION_VIEW intent for a web address
        // rather than another fragment.
        Intent community = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, community.getAction());
        assertTrue(community.getDataString().startsWith("http"));
        // Back must return to the Mall, which shows that a drawer click adds a back stack entry
        // instead of clearing it.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof MallFragment);
    }

    @Test
    public void recreatedMainScreenKeepsTheShownScreenAndItsBackStack() throws Exception {
        HostRun.signIn("jsmith", "Vitality1");
        // A second VitalityActivity is built from scratch while the session from the sign-in above
        // is still held, and row 3, Milestones, is opened on it.
        ActivityController<VitalityActivity> main = Robolectric.buildActivity(VitalityActivity.class).setup();
        ((ListView) main.get().findViewById(R.id.drawer)).performItemClick(null, 3, 3);
        assertTrue(shown(main.get()) instanceof MilestonesFragment);
        // recreate runs the save and restore path. The shown screen and its back stack entry must
        // both survive, so back afterwards lands on the dashboard.
        main.recreate();
        assertTrue(shown(main.get()) instanceof MilestonesFragment);
        main.get().onBackPressed();
        assertTrue(shown(main.get()) instanceof DashboardFragment);
    }

    @Test
    public void h1CasMemberGetsNoHealthyFoodAndTheMallSiteAndItsAbout() throws Exception {
        // This member has a different drawer from jsmith's, so rows are found by label rather than
        // by fixed index.
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("h1casmember", "Vitality2");
        List<String> labels = drawerLabels(activity);
        assertFalse(labels.contains("Vitality HealthyFood"));
        assertTrue(labels.contains("Coaching"));
        ((ListView) activity.findViewById(R.id.drawer)).performItemClick(null, labels.indexOf("Mall"), 0);
        // For this member the Mall opens as a web view fragment, not MallFragment.
        assertTrue(shown(activity) instanceof HumanaWebViewFragment);

        shadowOf(activity).clickMenuItem(R.id.about);
        Fragment about = shown(activity);
        assertTrue(about instanceof AboutH1CASFragment);
        // The version line is the about_version_prefix resource plus " 1.6.6", with one space
        // between them.
        assertEquals(activity.getString(R.string.about_version_prefix) + " 1.6.6",
                ((TextView) about.getView().findViewById(R.id.txt_version)).getText().toString());
    }

    @Test
    public void fragmentUrlOpensEveryRoute() throws Exception {
        // Marks the terms as accepted and the tour as seen before the sign-in screen is built, so
        // sign-in leads straight to VitalityActivity, as the cast below requires.
        HostRun.preferences().edit().putBoolean("accepted_terms_of_service", true)
                .putBoolean("accepted_2016_terms_of_service", true).putBoolean("has_seen_tour", true).apply();
        // The fragment_url extra given to the sign-in screen must be carried through sign-in to
        // the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginActivity.class).putExtra("fragment_url", "humana-vitality://community_challenges?challenge_id=7")).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText("jsmith");
        ((TextView) login.findViewById(R.id.password)).setText("Vitality1");
        login.findViewById(R.id.sign_in).performClick();
        VitalityActivity activity = (VitalityActivity) HostRun.next(login);
        assertTrue(shown(activity) instanceof UserCreatedChallengeDetailsFragment);
        // The challenge link leaves three back stack entries, not one, so screens are stacked
        // under the challenge details as well.
        assertEquals(3, activity.getSupportFragmentManager().getBackStackEntryCount());

        Object[][] routes = {
                {"challenges?challenge_id=3", ChallengeEnrollingFragment.class},
                {"sponsored_challenges?challenge_id=3", ChallengeEnrollingFragment.class},
                {"mall", MallFragment.class}, {"add_activity?activity_type=2", ActivitiesFragment.class},
                {"milestones", MilestonesFragment.class}, {"addMilestone", AddMilestoneIndexFragment.class},
                {"challenges", ChallengesFragment.class}, {"healthy_foods", HealthyFoodsIndexFragment.class},
                {"connect", ConnectFragment.class}, {"activities", ActivitiesFragment.class},
                {"call_a_coach", CallACoachFragment.class}, {"health_assessment", HACategoriesFragment.class},
        };
        for (Object[] route : routes) {
            activity.swapToFragmentAt("humana-vitality://" + route[0]);
            // The route string is the assertion message, so a failure names the route that opened
            // the wrong screen.
            assertEquals((String) route[0], route[1], shown(activity).getClass());
        }
        // Shown, it opens a PDF viewer once the report arrives (the health report's own job).
        assertTrue(new FragmentRouter().getFragments("humana-vitality://health_report").get(0) instanceof HealthReportFragment);

        // A web link, and the links on its page, open in the app's web view.
        activity.swapToFragmentAt("www.healthco.example/news");
        WebView web = shown(activity).getView().findViewById(R.id.content);
        assertEquals("http://www.healthco.example/news", shadowOf(web).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading directly stands in for tapping a link on
        // the page. The new address must load in the same view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.healthco.example/more");
        assertEquals("https://www.healthco.example/more", shadowOf(web).getLastLoadedUrl());

        // The dashboard route must not add a back stack entry, so the count is taken just before
        // it and compared just after.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        activity.swapToFragmentAt("humana-vitality://dashboard");
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());

        // This route opens SettingsActivity with show_beacon_preference set to true, not a
        // fragment.
        activity.swapToFragmentAt("humana-vitality://beacon_check_in");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("show_beacon_preference", false));
    }

    @Test
    public void menuItems() throws Exception {
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        // Settings is a separate activity, not a fragment in the container.
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.about);
        // jsmith's about screen is the plain AboutFragment, whereas h1casmember gets
        // AboutH1CASFragment.
        assertEquals(AboutFragment.class, shown(activity).getClass());
        shadowOf(activity).clickMenuItem(R.id.privacy);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://"));
        shadowOf(activity).clickMenuItem(R.id.feedback);
        // Feedback sends a mailto intent whose body names the device model and the Android
        // release.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertTrue(mail.getDataString().startsWith("mailto:"));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(Build.MODEL) && body.contains(Build.VERSION.RELEASE));
        // Without a mail app, feedback opens nothing and the app goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric starts only intents that resolve to a registered
        // activity. No mail app is registered, so nothing is started and the click must not crash.
        shadowOf(activity).clickMenuItem(R.id.feedback);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Restores recording of every started intent, so the launcher and market intents below can
        // be read.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Partner apps: an installed one opens with the session, another one's store page.
        PackageInfo info = new PackageInfo();
        // A package with a MAIN/LAUNCHER activity is registered so that this partner app counts as
        // installed.
        info.packageName = "com.telmeria.rightsource";
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        shadowOf(activity).clickMenuItem(R.id.humana_apps);
        Fragment apps = shown(activity);
        String text = HostRun.screenText(apps.getView());
        // The page text is the assertion message. "Get the app" must come before "Open the app" in
        // it.
        assertTrue(text, text.indexOf("Get the app") < text.indexOf("Open the app"));
        ListView list = apps.getView().findViewById(R.id.content);
        // Row 1 is the installed app. It opens its launcher component with the stored session id
        // under the extra key shown.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        assertEquals(HostRun.preferences().getString("session_id", null),
                opened.getStringExtra("com.telmeria.vitality.Activities.LoginActivity"));
        list.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.telmeria.myhealth", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.sign_out);
        // Cancelling the sign-out dialog must leave the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        HostRun.idleUntil(() -> true);
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.sign_out);
        // Confirming finishes the activity, and the last broadcast sent must be the logout
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostRun.idleUntil(() -> true);
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.telmeria.vitalityapp.LOGOUT_REQUESTED", sent.get(sent.size() - 1).getAction());
    }
}
