/*
 * Robolectric tests of the Points Earned list. The first test builds the expected weekly totals
 * from the member's recorded credits, grouping each by the Sunday that starts its week, and checks
 * the row count, the newest week first with its total, and every credit's day line, detail and
 * points. The second test adds six earlier weeks of credits so the list scrolls, then scrolls down
 * to the end and back up, checking at each step that only the row at position 0 has a coloured
 * title bar while rows are recycled.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends HostCase {

    private Member jsmith;

    @Before
    public void prepare() throws Exception {
        // Credits added to this record before signing in are served to the app by the stub server.
        jsmith = server.state().member("jsmith");
    }

    @Test
    public void pointsEarnedListsTheRecordedCreditsByWeekAndDay() throws Exception {
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HistoryFragment history = HostScreens.openFromDrawer(main, "Points Earned", HistoryFragment.class);
        HostRun.idleUntil(() -> history.historyView.getAdapter() != null);
        ListView weeks = history.historyView;

        // Weeks run from Sunday; the newest comes first with its total.
        TreeMap<LocalDate, Integer> totals = new TreeMap<>();
        for (Member.Credit c : jsmith.credits()) {
            // previousOrSame maps a Wednesday to the Sunday before it and a Sunday to itself;
            // merge adds the points of every credit in that week, and the TreeMap keeps weeks in
            // date order so lastKey is the newest.
            totals.merge(c.date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)), c.points, Integer::sum);
        }
        // One list row per week that has credits.
        assertEquals(totals.size(), weeks.getCount());
        LocalDate newest = totals.lastKey();
        String text = HostScreens.rowsText(weeks);
        // The first row's text is "Week of" with the full US date, then the total, each ended by a
        // newline; the whole text is the failure message.
        assertTrue(text, text.startsWith("Week of " + newest.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))
                + "\n" + totals.get(newest) + "\n"));
        for (Member.Credit c : jsmith.credits()) {
            // Each credit must appear with its weekday and date line and with its detail followed
            // by its points.
            assertTrue(c.detail, text.contains(c.date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US)) + "\n")
                    && text.contains(c.detail + "\n" + c.points + "\n"));
        }
    }

    @Test
    public void scrolledWeeksKeepTheNewestWeeksCardOnTheNewestWeekOnly() throws Exception {
        // Weeks enough for the list to scroll.
        for (int week = 1; week <= 6; week++) {
            // One credit of 20 points in each of the six weeks before this one.
            jsmith.credit(LocalDate.now().minusWeeks(week), "Steps: 5,000 or more", 20);
        }
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HistoryFragment history = HostScreens.openFromDrawer(main, "Points Earned", HistoryFragment.class);
        ListView weeks = history.historyView;
        HostRun.idleUntil(() -> weeks.getChildCount() > 0);
        // Direction 1 scrolls down until the end, then -1 scrolls back to the top.
        for (int direction : new int[] {1, -1}) {
            while (weeks.canScrollList(direction)) {
                // Small 40-pixel steps make rows leave and re-enter the screen so their views get
                // reused for other weeks.
                weeks.scrollListBy(direction * 40);
                for (int i = 0; i < weeks.getChildCount(); i++) {
                    // The newest week's card has a coloured title bar, the other weeks' cards none.
                    View titleBar = (View) weeks.getChildAt(i).findViewById(R.id.title).getParent();
                    // The adapter position is the first visible position plus the child index; a
                    // background is expected only at position 0.
                    assertEquals("week " + (weeks.getFirstVisiblePosition() + i), weeks.getFirstVisiblePosition() + i == 0,
                            titleBar.getBackground() != null);
                }
            }
        }
        // Scrolling up until the list cannot move further must end at the first row.
        assertEquals(0, weeks.getFirstVisiblePosition());
    }
}
