/*
 * Drives the challenges screens against the server's seeded data: the member's own challenges by
 * section, the join search, and the community challenge form with its consent dialog. It also
 * supplies the helpers that the community challenge tests import. challenges() and link() return a
 * VitalityActivity reached either from the drawer or from a link opened in the login screen.
 * shown() then gives the fragment in the container, screen() and await() read its text and wait
 * for it, and assertOrder() checks that texts appear in sequence. row() and tap() find list rows
 * by exact line text, and dialog() with click() answer the latest alert dialog.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** My challenges, finding one to join and creating a community challenge (the stubs/ server's seed). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChallengesTest extends HostCase {


    /** Signs jsmith in and opens Challenges from the drawer. */
    static VitalityActivity challenges() throws Exception {
        // The cast fails the test if sign-in ends on another activity. The drawer click that
        // follows passes no row view, only position 1 and id 1.
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        ((ListView) activity.findViewById(R.id.drawer)).performItemClick(null, 1, 1);
        return activity;
    }

    /** Opens a link in LoginActivity and signs jsmith in there. */
    static VitalityActivity link(String url) throws Exception {
        // The three flags are stored before the login activity is built, because setup() runs its
        // creation with whatever values are already saved.
        HostRun.preferences().edit().putBoolean("accepted_terms_of_service", true)
                .putBoolean("accepted_2016_terms_of_service", true).putBoolean("has_seen_tour", true).apply();
        // The link travels as the data of an ACTION_VIEW launch intent, so LoginActivity has it
        // from creation onward. setup() takes the activity through create, start and resume before
        // the fields are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("jsmith");
        ((EditText) login.findViewById(R.id.password)).setText("Vitality1");
        login.findViewById(R.id.sign_in).performClick();
        // Whatever activity HostRun.next returns is cast, so sign-in leading anywhere other than
        // VitalityActivity fails with a ClassCastException.
        return (VitalityActivity) HostRun.next(login);
    }

    /**
     * Calls idleUntil before reading the container. Tests call this right after a click, expecting
     * the fragment that click brought in.
     */
    static Fragment shown(VitalityActivity activity) throws Exception {
        HostRun.idleUntil(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The text of the title bar and the screen in it (not the drawer). */
    static String screen(VitalityActivity activity) {
        return HostRun.screenText((View) activity.findViewById(R.id.container).getParent());
    }

    static String await(VitalityActivity activity, String text) throws Exception {
        // A timeout fails with the whole current screen text in the message. The text is then read
        // again, so the caller gets it as it stood once the wait ended.
        assertTrue(text + " not in:\n" + screen(activity), HostRun.idleUntil(() -> screen(activity).contains(text)));
        return screen(activity);
    }

    /** Texts appear in this order. */
    static void assertOrder(String screen, String... texts) {
        // at moves past each match, so each text is searched only after the previous one. For
        // example, screen "A B A" with texts "B", "A" finds B at 2, sets at to 3, then finds A at
        // 4. A repeated label such as "Starts" must therefore occur again after its earlier match.
        int at = 0;
        for (String text : texts) {
            int next = screen.indexOf(text, at);
            assertTrue(text + " not in order in:\n" + screen, next >= 0);
            at = next + text.length();
        }
    }

    /** The row (list child) with a view showing just this text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Wrapping both sides in newlines makes the text match a whole line, so "Starts" does
            // not match a line reading "Starts in 4 days". The leading newline lets the first line
            // match, and screenText ending every line with a newline lets the last one match. Only
            // the list's child views are searched, and a ListView creates those only for rows it
            // has laid out; the tall-screen qualifier gives room for more rows.
            if (("\n" + HostRun.screenText(list.getChildAt(i))).contains("\n" + text + "\n")) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in:\n" + HostRun.screenText(list));
    }

    static void tap(ListView list, String text) {
        View row = row(list, text);
        // The position comes from the row's view rather than the child index, so it stays right
        // when the list is scrolled and child 0 is not adapter position 0.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static AlertDialog dialog() throws Exception {
        // Waits before reading, so that a dialog opened by the last click is the latest one. If no
        // new dialog appeared, an earlier dialog can still be returned.
        HostRun.idleUntil(() -> true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) throws Exception {
        // Waits after the click, because the next assertion reads the screen or toast that the
        // button's action changes.
        dialog.getButton(button).performClick();
        HostRun.idleUntil(() -> true);
    }

    @Test
    public void myChallengesShowTheirStateBySectionAndATapOpensOne() throws Exception {
        VitalityActivity activity = challenges();
        // The wait is on a challenge in the last section, so all three sections are present when
        // the order check runs. "Starts" and "Ends" are listed twice, once for each dated
        // challenge, which assertOrder allows.
        String screen = await(activity, "Holiday Hustle");
        assertOrder(screen, "Active Challenges", "Winter Walk-Off", "Sponsored challenge", "Starts", "Ends",
                "Family Fitness Feud", "Created by John Smith", "4 participants",
                "Upcoming Challenges", "Lunch Break Walkers", "Starts", "Ends",
                "Completed Challenges", "Holiday Hustle", "Created by Alex Taylor", "Ended ");

        // The content list inside the shown fragment holds the challenge rows. A tap on a
        // challenge still to start opens its user-created details fragment.
        tap((ListView) shown(activity).getView().findViewById(R.id.content), "Lunch Break Walkers");
        assertTrue(shown(activity) instanceof UserCreatedChallengeDetailsFragment);
        await(activity, "Chris Walker");
    }

    @Test
    public void withoutChallengesTheLinkShowsJoinAndCreate() throws Exception {
        // The seeded challenges are replaced with an empty array before sign-in, so both the
        // Challenges screen and the join search come up empty.
        server.state().data().add("challenges", new JsonArray());
        VitalityActivity activity = link("humana-vitality://challenges");
        assertTrue(shown(activity) instanceof ChallengesFragment);
        await(activity, "You are not taking part in any challenge yet.");

        activity.findViewById(R.id.join_challenge).performClick();
        assertTrue(shown(activity) instanceof JoinChallengeFragment);
        await(activity, "No challenges found.");
    }

    @Test
    public void findASponsoredOneOrSearchTheCommunityOnes() throws Exception {
        VitalityActivity activity = challenges();
        await(activity, "Winter Walk-Off");
        // Here the join button is looked up inside the content list of the shown fragment, unlike
        // the empty-state test, which finds it on the activity.
        shown(activity).getView().findViewById(R.id.content).findViewById(R.id.join_challenge).performClick();
        View view = shown(activity).getView();
        String screen = await(activity, "Spring Step Up");
        // The join list leaves out a challenge the member is already in, which the earlier wait
        // showed on the member's own list.
        assertFalse(screen.contains("Winter Walk-Off"));

        // individual_button switches to community challenges. setQuery with submit true runs each
        // search: "yoga" matches nothing, and "STAIR" finding a title spelled "Stair" shows that
        // matching ignores case.
        view.findViewById(R.id.individual_button).performClick();
        SearchView search = view.findViewById(R.id.search_box);
        search.setQuery("yoga", true);
        await(activity, "No challenges found.");
        search.setQuery("STAIR", true);
        screen = await(activity, "Office Stair Climbers");
        assertOrder(screen, "Office Stair Climbers", "Created by Robert Lee", "2 participants");

        tap((ListView) view.findViewById(R.id.challenge_list), "Office Stair Climbers");
        assertTrue(shown(activity) instanceof UserCreatedChallengeDetailsFragment);
        await(activity, "Dorothy Brown");
    }

    @Test
    public void createACommunityChallengeAfterConsent() throws Exception {
        VitalityActivity activity = challenges();
        await(activity, "Winter Walk-Off");
        // The create view is kept so that the same button is tapped again after cancelling. The
        // negative answer to the consent dialog leaves the Challenges fragment shown.
        View create = shown(activity).getView().findViewById(R.id.content).findViewById(R.id.create_challenge);
        create.performClick();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(activity) instanceof ChallengesFragment);
        create.performClick();
        // The second consent dialog is checked for the terms text before it is accepted, which
        // opens the challenge type index.
        assertTrue(HostRun.screenText(shadowOf(dialog()).getView()).contains("terms and conditions"));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);

        assertTrue(shown(activity) instanceof CreateChallengeIndexFragment);
        await(activity, "Weight Loss");
        tap((ListView) shown(activity).getView().findViewById(R.id.content), "Steps");
        View form = shown(activity).getView();
        await(activity, "Set up your Steps challenge");
        View submit = form.findViewById(R.id.submit);
        EditText name = form.findViewById(R.id.challenge_name_edit);
        name.setText("Desk Dash");
        // A name alone leaves submit disabled. It also needs a duration and a start date, and
        // clearing the name disables it again.
        assertFalse(submit.isEnabled());

        form.findViewById(R.id.challenge_duration).performClick();
        // clickOnItem(1) picks the second duration item, which later shows on the form as "2
        // weeks".
        shadowOf(dialog()).clickOnItem(1);
        assertFalse(submit.isEnabled());
        form.findViewById(R.id.challenge_start).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The start date is two days from today by the clock. DatePicker months count from 0, so
        // getMonthValue() minus one is passed; for example, March (3) becomes 2.
        LocalDate start = LocalDate.now().plusDays(2);
        picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        click(picker, DatePickerDialog.BUTTON_POSITIVE);
        await(activity, "2 weeks");
        assertTrue(submit.isEnabled());
        name.setText("");
        assertFalse(submit.isEnabled());

        // A blank name passes the form but not the server; the form comes back.
        name.setText("   ");
        submit.performClick();
        // Three spaces are not empty, so the form submits them. The test then waits for the
        // server's refusal toast and checks that the name field is shown again.
        assertTrue(HostRun.idleUntil(() -> "Please name your challenge.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(form.findViewById(R.id.challenge_name_edit).isShown());

        name.setText("Desk Dash");
        submit.performClick();
        // The form's name is reset to a real one before the second submit, and the test waits for
        // the details fragment rather than a fixed delay.
        assertTrue(HostRun.idleUntil(() -> shown(activity) instanceof UserCreatedChallengeDetailsFragment));
        await(activity, "Delete Challenge");
        assertEquals("Challenge created! You earned points.", ShadowToast.getTextOfLatestToast());
        List<Member.Credit> credits = server.state().member("jsmith").credits();
        // Credits are appended, so the newest is read at size() - 1 and must name the new
        // challenge.
        assertEquals("Challenge: created Desk Dash", credits.get(credits.size() - 1).detail);

        // Back returns to the Challenges list. The new challenge is listed under Upcoming because
        // its start date is two days ahead.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof ChallengesFragment);
        assertOrder(await(activity, "Desk Dash"), "Upcoming Challenges", "Desk Dash", "Steps challenge for 2 weeks.");
    }
}
