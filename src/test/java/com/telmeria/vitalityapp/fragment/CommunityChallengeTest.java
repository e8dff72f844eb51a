/*
 * Tests one community challenge through its details and leaderboard screens: joining and leaving
 * through a link, the creator's invite, member removal and deletion, a join the server refuses,
 * and cheers and taunts. The helpers come from the challenges tests, so each test starts with
 * challenges() or link() and reads the container's fragment through shown(). view() and details()
 * narrow that to the fragment's view and its details list. Results are checked on screen, in
 * toasts and dialogs, and in the server's state, such as each member's notifications.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.VitalityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A community challenge: its details (join, invite, remove, delete, leave) and its leaderboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityChallengeTest extends HostCase {


    /**
     * The fragment is looked up again on every call, because joining, leaving or deleting can
     * replace the fragment in the container.
     */
    private static View view(VitalityActivity activity) throws Exception {
        return shown(activity).getView();
    }

    private static ListView details(VitalityActivity activity) throws Exception {
        return view(activity).findViewById(R.id.challenge_details);
    }

    @Test
    public void joinByTheLinkThenLeave() throws Exception {
        // The link names the challenge by its id in the query, and its details screen opens
        // straight after sign-in.
        VitalityActivity activity = link("humana-vitality://community_challenges?challenge_id=u1");
        assertTrue(shown(activity) instanceof UserCreatedChallengeDetailsFragment);
        String screen = await(activity, "Dorothy Brown");
        assertOrder(screen, "Office Stair Climbers", "Starts in 4 days", "Take the stairs", "Created by Robert Lee",
                "Participants", "Robert Lee", "Dorothy Brown", "Join Challenge");
        // Before joining there is no Leave entry. After joining, the join button hides and Leave
        // follows the new member's name.
        assertFalse(screen.contains("Leave Challenge"));
        View join = view(activity).findViewById(R.id.join_challenge_button);
        join.performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertOrder(await(activity, "John Smith"), "Dorothy Brown", "John Smith", "Leave Challenge");
        assertEquals("You earned points for joining the challenge!", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isShown());

        // Leave Challenge is a row of the details list, so it is found by its text rather than by
        // a view id.
        tap(details(activity), "Leave Challenge");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Leaving moves to the join screen, where searching for the challenge shows its
        // participant count back at 2.
        assertTrue(HostRun.idleUntil(() -> shown(activity) instanceof JoinChallengeFragment));
        assertEquals("You left the challenge.", ShadowToast.getTextOfLatestToast());
        view(activity).findViewById(R.id.individual_button).performClick();
        ((SearchView) view(activity).findViewById(R.id.search_box)).setQuery("stair", true);
        assertOrder(await(activity, "Office Stair Climbers"), "Office Stair Climbers", "2 participants");
    }

    @Test
    public void theCreatorInvitesRemovesAMemberThenDeletesTheChallenge() throws Exception {
        VitalityActivity activity = ChallengesTest.challenges();
        await(activity, "Lunch Break Walkers");
        tap((ListView) view(activity).findViewById(R.id.content), "Lunch Break Walkers");
        await(activity, "Chris Walker");
        // For the creator, the join button is hidden and the remove button is hidden on the
        // creator's own row. It is used on another member's row further down.
        assertFalse(view(activity).findViewById(R.id.join_challenge_button).isShown());
        assertFalse(row(details(activity), "John Smith").findViewById(R.id.delete_member_button).isShown());

        view(activity).findViewById(R.id.invite_friends_container).performClick();
        // The invite is an ACTION_SEND intent whose text is a Spanned. The first URLSpan's address
        // ends with this challenge's id.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Join my challenge", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertTrue(body.toString().contains("Lunch Break Walkers"));
        assertEquals("https://m.app.example/Services/app/pages/deeplink-redirect.html?community_challenges&challenge_id=u3",
                body.getSpans(0, body.length(), URLSpan.class)[0].getURL());

        row(details(activity), "Chris Walker").findViewById(R.id.delete_member_button).performClick();
        // The dialog is held in a variable so that its message and its button come from the same
        // dialog.
        AlertDialog confirm = dialog();
        assertEquals("Are you sure you want to remove this member from the challenge?", shadowOf(confirm).getMessage().toString());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        // Both conditions are needed: the removed name being absent would also hold on a blank
        // screen, so a remaining member must still show.
        assertTrue(HostRun.idleUntil(() -> !screen(activity).contains("Chris Walker") && screen(activity).contains("Maria Garcia")));

        tap(details(activity), "Delete Challenge");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(HostRun.idleUntil(() -> shown(activity) instanceof ChallengesFragment));
        assertEquals("The challenge was deleted.", ShadowToast.getTextOfLatestToast());
        // After deletion the test waits for another challenge's title and checks that the deleted
        // one is gone.
        assertFalse(await(activity, "Winter Walk-Off").contains("Lunch Break Walkers"));
    }

    @Test
    public void aRefusedJoinSaysSoAndShowsTheDetailsAgain() throws Exception {
        // The invitation is opened after the challenge has started.
        for (JsonElement c : server.state().data().getAsJsonArray("challenges")) {
            // The matched JSON object is changed in place inside the server's challenges array, so
            // only challenge u1 gets the new start, and the server sees it on the next request.
            if (c.getAsJsonObject().get("id").getAsString().equals("u1")) c.getAsJsonObject().addProperty("startsInDays", -1);
        }
        VitalityActivity activity = link("humana-vitality://community_challenges?challenge_id=u1");
        await(activity, "Dorothy Brown");
        view(activity).findViewById(R.id.join_challenge_button).performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // getMessage is checked for null before toString, since the latest dialog may carry no
        // message. The refusal dialog is recognized by how its text begins.
        assertTrue(HostRun.idleUntil(() -> dialog().isShowing() && shadowOf(dialog()).getMessage() != null
                && shadowOf(dialog()).getMessage().toString().startsWith("You could not be added")));
        // The details list stays shown and the member's name never appears, so the refused join
        // leaves the participants as they were.
        assertTrue(details(activity).isShown());
        assertFalse(screen(activity).contains("John Smith"));
    }

    @Test
    public void theLeaderboardRanksMembersByTheirPointsAndSendsCheersAndTaunts() throws Exception {
        VitalityActivity activity = ChallengesTest.challenges();
        await(activity, "Family Fitness Feud");
        tap((ListView) view(activity).findViewById(R.id.content), "Family Fitness Feud");
        // A tap on this challenge opens the leaderboard fragment rather than the details one.
        assertTrue(shown(activity) instanceof UserCreatedChallengeLeaderboardFragment);
        View view = view(activity);
        String screen = await(activity, "Helen Moore");
        assertOrder(screen, "Your Stats", "Points earned", "Days left", "Robert Lee", "John Smith");
        // The rank, days-left and score views show the member's own stats. The score text must
        // also appear in the member's row of the participant list.
        assertEquals("2", ((TextView) view.findViewById(R.id.rank)).getText().toString());
        assertEquals("6", ((TextView) view.findViewById(R.id.days_away)).getText().toString());
        ListView list = view.findViewById(R.id.participant_list);
        String myScore = ((TextView) view.findViewById(R.id.score)).getText().toString();
        assertTrue(HostRun.screenText(row(list, "John Smith")).contains(myScore));

        row(list, "Robert Lee").findViewById(R.id.cheer_button).performClick();
        assertTrue(HostRun.idleUntil(() -> "Your cheer was sent!".equals(ShadowToast.getTextOfLatestToast())));
        // Each action adds a notification to the receiving member on the server. get(0) reads that
        // member's first one, which must be this cheer or taunt.
        assertEquals("John Smith cheered you on", server.state().member("h1casmember").notifications().get(0).title);
        row(list, "Alex Taylor").findViewById(R.id.taunt_button).performClick();
        assertTrue(HostRun.idleUntil(() -> "Your taunt was sent!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("John Smith taunted you", server.state().member("asomember").notifications().get(0).title);
    }
}
