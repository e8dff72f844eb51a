/*
 * Walks a member through sponsored walking challenges, reached by deep link or from the challenges
 * list: enrolling, searching teams and members, creating, joining and leaving a team, and the team
 * and individual leaderboards. Helpers shared with ChallengesTest open screens, wait for text, tap
 * list rows and answer dialogs; the local helpers read the top fragment's view and wait for a
 * given toast. Expected names, counts and ranks come from the test server's seeded challenge data,
 * and each test relies on the order in which screens are pushed and popped. Tests run on a
 * 2000dp-tall screen, except one that sets 300dp so its member list must scroll.
 */
package com.telmeria.vitalityapp.fragment;

import static com.telmeria.vitalityapp.fragment.ChallengesTest.assertOrder;
import static com.telmeria.vitalityapp.fragment.ChallengesTest.await;
import static com.telmeria.vitalityapp.fragment.ChallengesTest.click;
import static com.telmeria.vitalityapp.fragment.ChallengesTest.dialog;
import static com.telmeria.vitalityapp.fragment.ChallengesTest.link;
import static com.telmeria.vitalityapp.fragment.ChallengesTest.row;
import static com.telmeria.vitalityapp.fragment.ChallengesTest.screen;
import static com.telmeria.vitalityapp.fragment.ChallengesTest.shown;
import static com.telmeria.vitalityapp.fragment.ChallengesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.VitalityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A sponsored challenge: enrolment, searching, teams and the leaderboards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SponsoredChallengeTest extends HostCase {

    /**
     * Returns the view of whatever fragment shown reports at the moment of the call, so the result
     * changes as screens are pushed and popped.
     */
    private static View view(VitalityActivity activity) throws Exception {
        return shown(activity).getView();
    }

    private static String text(VitalityActivity activity, int id) throws Exception {
        // The id must name a text view on the current screen; if it is absent, findViewById gives
        // null and getText throws NullPointerException.
        return ((TextView) view(activity).findViewById(id)).getText().toString();
    }

    private static void toast(String text) throws Exception {
        // Waits until the latest toast has this exact text. An earlier toast with other text keeps
        // the wait going, and a wait that ends without a match fails the test.
        assertTrue(HostRun.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theEnrolmentScreenSearchesTeamsAndMembersAndCreatesATeam() throws Exception {
        // The link with challenge_id=s1 opens that challenge's enrolment screen directly.
        VitalityActivity activity = link("humana-vitality://challenges?challenge_id=s1");
        assertTrue(shown(activity) instanceof ChallengeEnrollingFragment);
        // The expected order lists Trail Blazers, full at 4 of 4, ahead of Morning Walkers at 1 of
        // 4.
        assertOrder(await(activity, "Morning Walkers"), "Spring Step Up", "Walk your way into spring", "Starts in 6 days",
                "Trail Blazers", "4 of 4 members", "Morning Walkers", "1 of 4 members");

        shadowOf(activity).clickMenuItem(R.id.search_button);
        assertTrue(shown(activity) instanceof ChallengeSearchFragment);
        SearchView search = view(activity).findViewById(R.id.search_box);
        // A query with no match shows the empty message; "walk" then matches Morning Walkers, and
        // the assertion below requires Trail Blazers to be absent from the results.
        search.setQuery("zzz", true);
        await(activity, "No challenges found.");
        search.setQuery("walk", true);
        assertFalse(await(activity, "Morning Walkers").contains("Trail Blazers"));
        // Switching to individual search lists members with their teams; tapping Chris Walker
        // opens the details of Trail Blazers.
        view(activity).findViewById(R.id.individual_button).performClick();
        assertOrder(await(activity, "Chris Walker"), "Chris Walker", "Trail Blazers");
        tap((ListView) view(activity).findViewById(R.id.search_result_list), "Chris Walker");
        assertTrue(shown(activity) instanceof MyChallengeTeamDetailsFragment);
        assertOrder(await(activity, "Robert Lee"), "Trail Blazers", "Spring Step Up", "Team members so far", "Robert Lee");

        // The two back presses leave the team details and then the search, returning to the
        // enrolment screen.
        activity.onBackPressed();
        activity.onBackPressed();
        await(activity, "Morning Walkers");
        view(activity).findViewById(R.id.create_team).performClick();
        // Creating a team asks for confirmation first; the positive button opens the creation
        // form.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(shown(activity) instanceof CreateChallengeTeamFragment);
        await(activity, "Teams have up to 4 members.");
        View create = view(activity).findViewById(R.id.create_team);
        EditText name = view(activity).findViewById(R.id.team_name);
        // Create starts disabled before any name is typed.
        assertFalse(create.isEnabled());
        // A name that differs from an existing team's only in letter case is refused with a toast,
        // and the form stays on screen.
        name.setText("trail blazers");
        create.performClick();
        toast("There is already a team called Trail Blazers. Please choose another name.");
        assertTrue(name.isShown());
        name.setText("Go Getters");
        create.performClick();
        // A fresh name is accepted and the app moves to the new team's details, listing the user.
        assertTrue(HostRun.idleUntil(() -> shown(activity) instanceof MyChallengeTeamDetailsFragment));
        assertOrder(await(activity, "John Smith"), "Go Getters", "Team members so far", "John Smith");
        // Joining through creation also earns points, announced by a toast.
        toast("You earned points for joining the challenge!");
    }

    @Test
    public void aFullTeamIsRefusedAnotherJoinedThenTeamsDeviceAndLeave() throws Exception {
        VitalityActivity activity = link("humana-vitality://challenges?challenge_id=s1");
        await(activity, "Morning Walkers");
        // Trail Blazers is the full team, 4 of 4.
        tap((ListView) view(activity).findViewById(R.id.participant_list), "Trail Blazers");
        await(activity, "Chris Walker");
        // Before the challenge starts, rank shows "-" and days_away counts the six days to the
        // start; a non-member sees no connect-device button.
        assertEquals("-", text(activity, R.id.rank));
        assertEquals("6", text(activity, R.id.days_away));
        assertNull(view(activity).findViewById(R.id.connect_device));
        view(activity).findViewById(R.id.join_team).performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The server refuses the full team, and the join button stays for another try.
        toast("Trail Blazers is full. Please choose another team or create your own.");
        assertTrue(view(activity).findViewById(R.id.join_team).isShown());

        activity.onBackPressed();
        await(activity, "Morning Walkers");
        // Morning Walkers has room at 1 of 4, so joining succeeds: the user appears, the join
        // button goes and connect-device appears.
        tap((ListView) view(activity).findViewById(R.id.participant_list), "Morning Walkers");
        await(activity, "Helen Moore");
        view(activity).findViewById(R.id.join_team).performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(HostRun.idleUntil(() -> screen(activity).contains("John Smith")));
        assertNull(view(activity).findViewById(R.id.join_team));
        assertNotNull(view(activity).findViewById(R.id.connect_device));

        // The action button opens the team list, which now counts 2 of 4 for the joined team.
        view(activity).findViewById(R.id.action).performClick();
        assertTrue(shown(activity) instanceof ChallengeTeamlistFragment);
        assertOrder(await(activity, "Morning Walkers"), "Trail Blazers", "4 of 4 members", "Morning Walkers", "2 of 4 members");
        activity.onBackPressed();
        await(activity, "John Smith");
        // Connect device opens the device screen, and back returns to the team.
        view(activity).findViewById(R.id.connect_device).performClick();
        assertTrue(shown(activity) instanceof ConnectFragment);
        activity.onBackPressed();
        await(activity, "John Smith");

        // Leaving, confirmed in a dialog, ends on the join-challenge screen showing Spring Step
        // Up.
        shadowOf(activity).clickMenuItem(R.id.leave_team);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(HostRun.idleUntil(() -> shown(activity) instanceof JoinChallengeFragment));
        await(activity, "Spring Step Up");
    }

    @Test
    public void myTeamAndTheTeamAndIndividualLeaderboards() throws Exception {
        // ChallengesTest.challenges opens the challenges list, where the member's Winter Walk-Off
        // entry is shown.
        VitalityActivity activity = ChallengesTest.challenges();
        await(activity, "Winter Walk-Off");
        tap((ListView) view(activity).findViewById(R.id.content), "Winter Walk-Off");
        assertTrue(shown(activity) instanceof MyChallengeTeamDetailsFragment);
        assertOrder(await(activity, "Alex Taylor"), "Step Squad", "Winter Walk-Off", "Team members competing",
                "John Smith", "Alex Taylor");
        // The team is second with 17 days left; its score text is kept to compare with the
        // leaderboard.
        assertEquals("2", text(activity, R.id.rank));
        assertEquals("17", text(activity, R.id.days_away));
        String average = text(activity, R.id.score);
        assertNull(view(activity).findViewById(R.id.join_team));

        // The action button here opens the leaderboard, which must repeat the same rank and score
        // and show that score in Step Squad's row.
        view(activity).findViewById(R.id.action).performClick();
        assertTrue(shown(activity) instanceof ChallengeLeaderboardFragment);
        String board = await(activity, "Pace Setters");
        assertOrder(board, "Winter Walk-Off", "Step Squad", "Team average", "Couch Escapers", "Step Squad", "Pace Setters");
        assertEquals("2", text(activity, R.id.rank));
        assertEquals(average, text(activity, R.id.score));
        ListView list = view(activity).findViewById(R.id.participant_list);
        assertTrue(HostRun.screenText(row(list, "Step Squad")).contains(average));

        // The individual view reuses the same list and the rank and score ids; John Smith's row
        // must carry the score shown above it.
        view(activity).findViewById(R.id.individual_button).performClick();
        assertOrder(await(activity, "Chris Walker"), "Your Stats", "Points earned", "Robert Lee", "John Smith");
        assertEquals("2", text(activity, R.id.rank));
        assertTrue(HostRun.screenText(row(list, "John Smith")).contains(text(activity, R.id.score)));

        // The search box here is the toolbar menu item's action view, not a view inside the
        // fragment.
        SearchView search = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_button));
        search.setQuery("helen", true);
        // Filtering is asynchronous, so the wait lasts until Robert Lee is no longer on screen.
        assertTrue(HostRun.idleUntil(() -> !screen(activity).contains("Robert Lee")));
        tap(list, "Helen Moore");
        // Tapping another team's member opens that team's details, Couch Escapers, ranked first.
        assertTrue(shown(activity) instanceof ChallengeTeamDetailsFragment);
        assertOrder(await(activity, "Robert Lee"), "Couch Escapers", "Robert Lee", "Helen Moore");
        assertEquals("1", text(activity, R.id.rank));
    }

    @Test
    public void searchWhileTheChallengeLoadsAndJoinATeamAfterLeavingItsScreen() throws Exception {
        VitalityActivity activity = ChallengesTest.challenges();
        await(activity, "Winter Walk-Off");
        view(activity).findViewById(R.id.join_challenge).performClick();
        await(activity, "Spring Step Up");
        // Inside this block the server's replies are held back, so search opens before the
        // challenge details arrive and must cope without them.
        synchronized (server.state()) {
            // A slow server: the challenge's details have not arrived when search is tapped.
            tap((ListView) view(activity).findViewById(R.id.challenge_list), "Spring Step Up");
            assertTrue(shown(activity) instanceof ChallengeEnrollingFragment);
            shadowOf(activity).clickMenuItem(R.id.search_button);
            assertTrue(shown(activity) instanceof ChallengeSearchFragment);
        }
        ((SearchView) view(activity).findViewById(R.id.search_box)).setQuery("walk", true);
        await(activity, "Morning Walkers");
        tap((ListView) view(activity).findViewById(R.id.search_result_list), "Morning Walkers");
        assertTrue(shown(activity) instanceof MyChallengeTeamDetailsFragment);
        await(activity, "Helen Moore");

        // A look at About, and back: the team's screen is built again from the details it keeps.
        shadowOf(activity).clickMenuItem(R.id.about);
        // About replaces the team screen on top.
        assertFalse(shown(activity) instanceof MyChallengeTeamDetailsFragment);
        activity.onBackPressed();
        await(activity, "Helen Moore");
        // The rebuilt screen still offers joining, and joining works from it.
        view(activity).findViewById(R.id.join_team).performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(HostRun.idleUntil(() -> screen(activity).contains("John Smith")));
        assertNull(view(activity).findViewById(R.id.join_team));
    }

    /** A short screen, and a third member in the team: scrolling its rows recycles them. */
    @Test
    @Config(qualifiers = "h300dp")
    public void myTeamsRowsKeepTheirOwnCardsWhileScrolled() throws Exception {
        // Adds member H10000002 to the first team of the second seeded challenge before opening
        // the list, so that team has a third member row to scroll.
        server.state().data().getAsJsonArray("challenges").get(1).getAsJsonObject().getAsJsonArray("teams")
                .get(0).getAsJsonObject().getAsJsonArray("members").add(new JsonPrimitive("H10000002"));
        VitalityActivity activity = ChallengesTest.challenges();
        await(activity, "Winter Walk-Off");
        tap((ListView) view(activity).findViewById(R.id.content), "Winter Walk-Off");
        // Waits until the team screen is on top and its member list has an adapter, so rows exist
        // before scrolling.
        assertTrue(HostRun.idleUntil(() -> shown(activity) instanceof MyChallengeTeamDetailsFragment
                && ((ListView) view(activity).findViewById(R.id.members_list)).getAdapter() != null));
        ListView members = view(activity).findViewById(R.id.members_list);
        // Only the user's own row (John Smith) has the bold card.
        for (int direction : new int[] {1, -1}) {
            while (members.canScrollList(direction)) {
                members.scrollListBy(direction * 20);
                // Skips header rows still on screen: with one header and first visible position 0,
                // child 0 is the header and checks start at child 1; once the header has scrolled
                // off, every child is a member row.
                for (int i = Math.max(0, members.getHeaderViewsCount() - members.getFirstVisiblePosition()); i < members.getChildCount(); i++) {
                    TextView name = members.getChildAt(i).findViewById(R.id.header);
                    // The row's name is the failure message; the row must be bold exactly when the
                    // name is John Smith.
                    assertEquals(name.getText().toString(), "John Smith".equals(name.getText().toString()),
                            name.getTypeface() != null && name.getTypeface().getStyle() == Typeface.BOLD);
                }
            }
        }
    }
}
