/*
 * Drives the healthy-food Pick 6 game end to end: a member signs in through a link, opens the game
 * from the home screen and taps tiles, and each step compares the screen with the board kept in
 * the test server's state. Before each test the member is enrolled. openGame returns once the
 * switcher shows its first child, and flip taps one tile, waits for the answer and the animation,
 * then checks the server's opened count. Tile helpers find each tile by a resource name built from
 * its index, read its face from the drawable's source resource, and count the enabled apple icons.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.telmeria.stubserver.HealthyFoodRoutes;
import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Pick6GameTest extends HostCase {

    /**
     * The test server's record for jsmith. Tests read its board and change its enrolment directly,
     * so server state and screen can be compared step by step.
     */
    private Member member;

    @Before
    public void prepare() throws Exception {
        member = server.state().member("jsmith");
        // Enrolment makes the home offer the game; unavailableBoardDisablesTheTiles turns it off
        // again after the home has loaded.
        member.healthyFoodsEnrolled = true;
    }

    private static ImageView tile(View game, int index) {
        // Tile ids follow the pattern pick6_field_<index>_imageView and are looked up by name at
        // run time, so index 3 finds pick6_field_3_imageView. getIdentifier returns 0 for a name
        // with no resource.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("pick6_field_" + index + "_imageView", "id", RuntimeEnvironment.getApplication().getPackageName());
        return game.findViewById(id);
    }

    private static int face(ImageView tile) {
        // Faces are compared by the resource id the shadow records as the drawable's source, so
        // the check is on which selector was set, not on pixels.
        return shadowOf(tile.getDrawable()).getCreatedFromResId();
    }

    private static int apples(View game) {
        // The six apple icons act as a counter: each enabled icon stands for one healthy food
        // found.
        int[] ids = {R.id.pick6_apple1, R.id.pick6_apple2, R.id.pick6_apple3, R.id.pick6_apple4, R.id.pick6_apple5, R.id.pick6_apple6};
        int lit = 0;
        for (int id : ids) {
            // Counting enabled icons rather than visible ones matches how the game lights them.
            if (game.findViewById(id).isEnabled()) lit++;
        }
        return lit;
    }

    /** From the home's main button to the game, once the board has arrived. */
    private static HealthyFoodsPick6GameFragment openGame(Activity activity) throws Exception {
        HealthyFoodsTest.home(activity).getView().findViewById(R.id.btn_index_action).performClick();
        // The fragment may exist before its view; the wait also needs the switcher on child 0,
        // which this helper treats as the board having arrived.
        HealthyFoodsPick6GameFragment game = HostScreens.waitFor(activity, HealthyFoodsPick6GameFragment.class);
        assertTrue(HostRun.idleUntil(() -> game.getView() != null
                && ((ViewSwitcher) game.getView().findViewById(R.id.switcher)).getDisplayedChild() == 0));
        return game;
    }

    /** Taps the tile and waits for the flip to arrive and its animation to end. */
    private void flip(View game, int index, int opened) throws Exception {
        tile(game, index).performClick();
        // The tap disables every tile; the flipped one comes back enabled with the answer.
        assertTrue(HostRun.idleUntil(() -> tile(game, index).isEnabled()));
        // Two seconds of main-looper time let the flip animation end before faces are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The server's opened count must equal the number of flips so far, so a tap that sent no
        // request, or two, fails here.
        assertEquals(opened, HealthyFoodRoutes.current(server.state(), member).opened());
    }

    @Test
    public void sixFlipsRevealTheBoardAndWinTheDiscountOfTheApplesFound() throws Exception {
        // Signing in through the healthy_foods link lands on the healthy-food home.
        Activity activity = HealthyFoodsTest.signInByLink("humana-vitality://healthy_foods", "jsmith", "Vitality1");
        View game = openGame(activity).getView();
        assertEquals("John", HealthyFoodsTest.text(game, R.id.pick6_name));
        // The board comes from server state, so the test knows which of the twelve indices hold
        // healthy food and can choose picks with known outcomes.
        List<HealthyFoodRoutes.Tile> board = HealthyFoodRoutes.current(server.state(), member).tiles;
        List<Integer> healthy = new ArrayList<>();
        List<Integer> junk = new ArrayList<>();
        // Splits indices 0 to 11 into healthy and junk; the picks below need at least four healthy
        // and three junk tiles, because junk.get(2) is used for the seventh tap.
        for (int i = 0; i < 12; i++) {
            (board.get(i).healthy ? healthy : junk).add(i);
        }
        // Four apples and two junk foods.
        int[] picks = {healthy.get(0), junk.get(0), healthy.get(1), healthy.get(2), junk.get(1), healthy.get(3)};
        int found = 0;
        // found follows the picks healthy, junk, healthy, healthy, junk, healthy, so after flips 1
        // to 6 the lit apples must be 1, 1, 2, 3, 3, 4.
        for (int n = 0; n < 6; n++) {
            flip(game, picks[n], n + 1);
            if (board.get(picks[n]).healthy) found++;
            assertEquals(found, apples(game));
            assertEquals(board.get(picks[n]).healthy ? R.drawable.healthyfoodsquare_apple_selector
                    : R.drawable.healthyfoodsquare_junk_selector, face(tile(game, picks[n])));
        }
        // The game is over: every tile shows its food, and the discount is the one for four apples.
        for (int i = 0; i < 12; i++) {
            assertEquals(board.get(i).healthy ? R.drawable.healthyfoodsquare_apple_selector
                    : R.drawable.healthyfoodsquare_junk_selector, face(tile(game, i)));
        }
        // Four apples give the 10% discount in this flow.
        assertEquals("You earned a 10% discount", HealthyFoodsTest.text(game, R.id.txt_earned_discount));
        // The month uses the full name in the default locale, so the expected text follows the
        // clock and locale the test runs with.
        String month = LocalDate.now().getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
        assertEquals("on healthy food in " + month, HealthyFoodsTest.text(game, R.id.txt_earned_month));
        // A seventh tap sends nothing.
        tile(game, junk.get(2)).performClick();
        // An always-true condition is used only to let queued work run before the server's count
        // is read again.
        HostRun.idleUntil(() -> true);
        assertEquals(6, HealthyFoodRoutes.current(server.state(), member).opened());

        // The home, the history and the game now follow the game played; it can only be viewed.
        activity.onBackPressed();
        View home = HealthyFoodsTest.home(activity).getView();
        // The home picks up the won discount and relabels its main button.
        assertEquals("10%", HealthyFoodsTest.text(home, R.id.current_discount_percent));
        assertEquals("View Game", HealthyFoodsTest.text(home, R.id.btn_index_action));
        game = openGame(activity).getView();
        // Idles past the animation time so the reopened board has settled before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A finished game reopened shows the in-progress string in the tap-to-play label, keeps
        // four apples lit and repeats the discount.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.game_in_progress),
                HealthyFoodsTest.text(game, R.id.pick6_tap_to_play));
        assertEquals(4, apples(game));
        assertEquals("You earned a 10% discount", HealthyFoodsTest.text(game, R.id.txt_earned_discount));
        // The never-picked tile shows its food face but stays disabled, and tapping it leaves the
        // server's count at 6.
        assertEquals(board.get(junk.get(2)).healthy ? R.drawable.healthyfoodsquare_apple_selector
                : R.drawable.healthyfoodsquare_junk_selector, face(tile(game, junk.get(2))));
        assertFalse(tile(game, junk.get(2)).isEnabled());
        tile(game, junk.get(2)).performClick();
        HostRun.idleUntil(() -> true);
        assertEquals(6, HealthyFoodRoutes.current(server.state(), member).opened());
        activity.onBackPressed();
        HealthyFoodsTest.home(activity).getView().findViewById(R.id.btn_hf_history).performClick();
        View history = HostScreens.waitFor(activity, HistoryGameFragment.class).getView();
        GridView months = history.findViewById(R.id.grid_history_game);
        // The history grid fills asynchronously; it must hold four entries, and the one at index 3
        // must show 10%.
        assertTrue(HostRun.idleUntil(() -> months.getAdapter() != null && months.getAdapter().getCount() == 4));
        assertEquals("10%", HealthyFoodsTest.text(months.getAdapter().getView(3, null, months), R.id.gvi_percent));
    }

    @Test
    public void gameFinishedElsewhereRefusesTheFlip() throws Exception {
        Activity activity = HealthyFoodsTest.signInByLink("humana-vitality://healthy_foods", "jsmith", "Vitality1");
        View game = openGame(activity).getView();
        // Meanwhile six tiles were turned over in another session: the server refuses a seventh.
        List<HealthyFoodRoutes.Tile> board = HealthyFoodRoutes.current(server.state(), member).tiles;
        // Marks tiles 0 to 5 opened in server state after the screen has loaded, so the app still
        // offers the board while the server already counts six; the tap on tile 11 then reaches
        // the server.
        for (int i = 0; i < 6; i++) {
            board.get(i).opened = true;
        }
        tile(game, 11).performClick();
        assertTrue(HostRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("You have already picked 6 tiles this month.", ShadowToast.getTextOfLatestToast());
        // The refused tap must not open a seventh tile.
        assertEquals(6, HealthyFoodRoutes.current(server.state(), member).opened());
    }

    @Test
    public void unavailableBoardDisablesTheTiles() throws Exception {
        Activity activity = HealthyFoodsTest.signInByLink("humana-vitality://healthy_foods", "jsmith", "Vitality1");
        // The home is loaded while still enrolled so its game button is there; dropping enrolment
        // afterwards makes the board request fail once the game opens.
        HealthyFoodsTest.home(activity);
        member.healthyFoodsEnrolled = false;
        View game = openGame(activity).getView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());
        // All twelve tiles must be disabled when the board could not be loaded.
        for (int i = 0; i < 12; i++) {
            assertFalse(tile(game, i).isEnabled());
        }
    }
}
