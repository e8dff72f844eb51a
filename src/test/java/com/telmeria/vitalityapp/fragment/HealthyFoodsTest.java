/*
 * Robolectric tests of the HealthyFood screens. Enrolment runs through the terms screen for two
 * kinds of member, and the tests also cover declining, refusal for an ineligible member and an
 * activity recreated on the terms screen. Enrolled members get a home screen, and its discount,
 * savings, next play date, how-to, FAQ and four-month history grid are checked too. The helpers
 * signInByLink and home are package-visible and also used by the mall tests. acceptTerms taps
 * enrol, then accept, and waits for either a dialog (enrolled) or a toast (refused), returning the
 * dialog or null.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.LoginActivity;
import com.telmeria.vitalityapp.activity.VitalityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HealthyFoodsTest extends HostCase {


    /**
     * Reads a view's text; the id must name a TextView under the root or the cast fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in through a humana-vitality:// link and returns the main screen. */
    static Activity signInByLink(String link, String user, String password) throws Exception {
        // The flags are written before the login activity is built, so its setup already sees
        // them.
        HostRun.preferences().edit().putBoolean("accepted_terms_of_service", true)
                .putBoolean("accepted_2016_terms_of_service", true).putBoolean("has_seen_tour", true).apply();
        // An explicit intent to the login screen carrying the link as its data, as a deep link
        // would arrive.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), LoginActivity.class);
        // setup drives the activity through create, start and resume so its views can be filled
        // in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        return HostRun.next(login);
    }

    /** The HealthyFood home once its discount and summary have arrived. */
    static HealthyFoodsIndexFragment home(Activity activity) throws Exception {
        HealthyFoodsIndexFragment home = HostScreens.waitFor(activity, HealthyFoodsIndexFragment.class);
        // The fragment can be shown before its data arrives, so the wait also needs the switcher
        // on its first child and a non-empty next play date.
        assertTrue(HostRun.idleUntil(() -> home.getView() != null
                && ((ViewSwitcher) home.getView().findViewById(R.id.switcher)).getDisplayedChild() == 0
                && text(home.getView(), R.id.next_date_to_play_value).length() > 0));
        return home;
    }

    private static AlertDialog acceptTerms(Activity activity, View enrolScreen) throws Exception {
        enrolScreen.findViewById(R.id.healthy_food_enroll_button).performClick();
        HealthyFoodsTACsFragment terms = HostScreens.waitFor(activity, HealthyFoodsTACsFragment.class);
        terms.getView().findViewById(R.id.healthy_food_tac_accept).performClick();
        // Success shows a dialog and refusal a toast, so either ends the wait; when only a toast
        // came the returned dialog is null.
        assertTrue(HostRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || ShadowToast.getTextOfLatestToast() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void enrolmentThroughTheTermsOpensTheHome() throws Exception {
        // The server-side record, read afterwards to see whether enrolment reached the server.
        Member m = server.state().member("jsmith");
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        HealthyFoodsFragment enrol = HostScreens.openFromDrawer(activity, "Vitality HealthyFood", HealthyFoodsFragment.class);
        assertEquals("100 Main Street", text(enrol.getView(), R.id.address_line_1));
        assertEquals("Louisville, KY 40202", text(enrol.getView(), R.id.address_line_2));

        enrol.getView().findViewById(R.id.healthy_food_enroll_button).performClick();
        HealthyFoodsTACsFragment terms = HostScreens.waitFor(activity, HealthyFoodsTACsFragment.class);
        // Declining returns to the enrol screen and leaves the member unenrolled on the server.
        terms.getView().findViewById(R.id.healthy_food_tac_decline).performClick();
        enrol = HostScreens.waitFor(activity, HealthyFoodsFragment.class);
        assertFalse(m.healthyFoodsEnrolled);

        AlertDialog dialog = acceptTerms(activity, enrol.getView());
        assertEquals("You're enrolled", shadowOf(dialog).getTitle().toString());
        assertTrue(m.healthyFoodsEnrolled);
        // Enrolment is also kept in the app's preferences, not only on the server.
        assertTrue(HostRun.preferences().getBoolean("HEALTHY_FOODS_ENROLLED", false));
        // Dismissing the enrolled dialog leads to the home, whose discount then shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HealthyFoodsIndexFragment home = home(activity);
        assertEquals("5%", text(home.getView(), R.id.current_discount_percent));
    }

    @Test
    public void recreatedTermsScreenEnrolsAndOpensTheHome() throws Exception {
        HostRun.signIn("jsmith", "Vitality1");
        // A separate activity built through a controller so that it can be recreated; the activity
        // from signing in is not used again.
        ActivityController<VitalityActivity> main = Robolectric.buildActivity(VitalityActivity.class).setup();
        HostScreens.openFromDrawer(main.get(), "Vitality HealthyFood", HealthyFoodsFragment.class)
                .getView().findViewById(R.id.healthy_food_enroll_button).performClick();
        HostScreens.waitFor(main.get(), HealthyFoodsTACsFragment.class);
        // Recreation destroys and rebuilds the activity; the terms screen must come back and its
        // accept button still enrol.
        main.recreate();
        // main.get() now returns the rebuilt activity, so the fragment is looked up again there.
        HostScreens.waitFor(main.get(), HealthyFoodsTACsFragment.class).getView().findViewById(R.id.healthy_food_tac_accept).performClick();
        assertTrue(HostRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("You're enrolled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        home(main.get());
    }

    @Test
    public void h1CasMemberEnrolsAndTheHomeShowsTheAddress() throws Exception {
        Member m = server.state().member("h1casmember");
        // Made eligible before signing in so the enrol screen and the accept both see it.
        m.healthyFoodsEligible = true;
        Activity activity = HostRun.signIn("h1casmember", "Vitality2");
        H1CASHealthyFoodsFragment enrol = HostScreens.openFromDrawer(activity, "Vitality HealthyFood", H1CASHealthyFoodsFragment.class);
        assertEquals("8 River Road", text(enrol.getView(), R.id.address_line_1));

        AlertDialog dialog = acceptTerms(activity, enrol.getView());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.h1cas_healthy_foods_enrolled_message_body),
                shadowOf(dialog).getMessage().toString());
        assertTrue(m.healthyFoodsEnrolled);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        H1CASHealthyFoodsIndexFragment home = HostScreens.waitFor(activity, H1CASHealthyFoodsIndexFragment.class);
        assertEquals("8 River Road", text(home.getView(), R.id.address_line_1));
        assertEquals("Chicago, IL 60601", text(home.getView(), R.id.address_line_2));
    }

    @Test
    public void refusedEnrolmentLeavesTheMemberUnenrolled() throws Exception {
        Member m = server.state().member("jsmith");
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        HealthyFoodsFragment enrol = HostScreens.openFromDrawer(activity, "Vitality HealthyFood", HealthyFoodsFragment.class);
        // Eligibility is removed only after the enrol screen is open, so the refusal comes from
        // the server when the terms are accepted.
        m.healthyFoodsEligible = false;
        acceptTerms(activity, enrol.getView());
        assertEquals("You are not eligible for Vitality HealthyFood.", ShadowToast.getTextOfLatestToast());
        assertFalse(m.healthyFoodsEnrolled);
        assertFalse(HostRun.preferences().getBoolean("HEALTHY_FOODS_ENROLLED", false));
    }

    @Test
    public void homeShowsDiscountSavingsNextGameAndItsScreens() throws Exception {
        // Enrolled before signing in so the link leads straight to the home instead of the enrol
        // screen.
        server.state().member("jsmith").healthyFoodsEnrolled = true;
        Activity activity = signInByLink("humana-vitality://healthy_foods", "jsmith", "Vitality1");
        HealthyFoodsIndexFragment home = home(activity);
        View v = home.getView();
        assertEquals("5%", text(v, R.id.current_discount_percent));
        assertEquals("$42.75", text(v, R.id.savings_to_date_value));
        LocalDate monthStart = LocalDate.now().withDayOfMonth(1);
        // The next play date is the first day of the current month in US "MMM dd" form.
        assertEquals(monthStart.format(DateTimeFormatter.ofPattern("MMM dd", Locale.US)), text(v, R.id.next_date_to_play_value));
        assertEquals("Play Game", text(v, R.id.btn_index_action));

        v.findViewById(R.id.btn_hf_how_to_play).performClick();
        HealthyFoodsGameHowToFragment howTo = HostScreens.waitFor(activity, HealthyFoodsGameHowToFragment.class);
        assertEquals("Play Game", text(howTo.getView(), R.id.btn_hf_how_to_play));
        // Going back rebuilds the home, so its view is fetched again before the next tap.
        activity.onBackPressed();

        v = home(activity).getView();
        v.findViewById(R.id.btn_hf_faq).performClick();
        HealthyFoodsGameFaqsFragment faq = HostScreens.waitFor(activity, HealthyFoodsGameFaqsFragment.class);
        ExpandableListView questions = faq.getView().findViewById(R.id.lvExp);
        // Tapping a question expands its group, whose single child holds the answer.
        tapQuestion(questions, 0);
        assertTrue(questions.isGroupExpanded(0));
        assertEquals("Tap a tile to turn it over. A healthy food earns you an apple; other foods earn nothing.",
                HostRun.screenText(questions.getExpandableListAdapter().getChildView(0, 0, true, null, questions)).trim());
        tapQuestion(questions, 2);
        assertTrue(questions.isGroupExpanded(2));
        // Opening the third question collapses the first, so only one answer shows at a time.
        assertFalse(questions.isGroupExpanded(0));
        activity.onBackPressed();

        v = home(activity).getView();
        v.findViewById(R.id.btn_hf_history).performClick();
        HistoryGameFragment history = HostScreens.waitFor(activity, HistoryGameFragment.class);
        GridView months = history.getView().findViewById(R.id.grid_history_game);
        // The history loads after the screen appears, so the test waits for an adapter holding
        // four months.
        assertTrue(HostRun.idleUntil(() -> months.getAdapter() != null && months.getAdapter().getCount() == 4));
        assertEquals("$42.75", text(history.getView(), R.id.total_savings_history_game));
        // Percents for the oldest to the current month; the current month shows "---".
        String[] expected = {"5%", "10%", "25%", "---"};
        for (int i = 0; i < 4; i++) {
            // i = 0 gives the month three before the current one and i = 3 the current month, so
            // the grid runs oldest first.
            String month = monthStart.minusMonths(3 - i).format(DateTimeFormatter.ofPattern("MMM"));
            View cell = months.getAdapter().getView(i, null, months);
            assertEquals(month, text(cell, R.id.gvi_month));
            assertEquals(expected[i], text(cell, R.id.gvi_percent));
        }
    }

    @Test
    public void aHistoryCellReusedForAnotherMonthLosesTheCurrentMonthsHighlight() throws Exception {
        // Enrolled before sign-in so the link opens the home directly.
        server.state().member("jsmith").healthyFoodsEnrolled = true;
        Activity activity = signInByLink("humana-vitality://healthy_foods", "jsmith", "Vitality1");
        home(activity).getView().findViewById(R.id.btn_hf_history).performClick();
        GridView months = HostScreens.waitFor(activity, HistoryGameFragment.class).getView().findViewById(R.id.grid_history_game);
        assertTrue(HostRun.idleUntil(() -> months.getAdapter() != null && months.getAdapter().getCount() == 4));
        // Position 3 is the current month, which is highlighted with a background.
        View current = months.getAdapter().getView(3, null, months);
        assertNotNull(current.getBackground());
        // A fresh cell for the earliest month gives the month text colour a non-current cell
        // should have.
        TextView earlier = months.getAdapter().getView(0, null, months).findViewById(R.id.gvi_month);
        // Passing the highlighted cell as the convert view makes the adapter reuse it for another
        // month; it must drop both the background and the highlight colour.
        View reused = months.getAdapter().getView(0, current, months);
        assertNull(reused.getBackground());
        assertEquals(earlier.getCurrentTextColor(), ((TextView) reused.findViewById(R.id.gvi_month)).getCurrentTextColor());
    }

    private static void tapQuestion(ExpandableListView list, int group) {
        // Expanded groups put their children into the flat list, so the group index is turned into
        // its flat position before clicking.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The clicked row view is built fresh from the adapter at that flat position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }
}
