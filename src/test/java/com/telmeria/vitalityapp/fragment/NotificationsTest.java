/*
 * Checks the notification badge and the notification list against the stub server. openList waits
 * for the dashboard, expects a badge of 2, opens the list through the toolbar's action view and
 * waits for two rows. Discards and new notifications are checked against the member's list on the
 * server, which is read or changed only while holding the server state's lock.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.VitalityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends HostCase {


    private static TextView badge(VitalityActivity activity) {
        return activity.findViewById(R.id.notification_badge);
    }

    private static ListView openList(VitalityActivity activity) throws Exception {
        // The badge is checked only after the dashboard has loaded, because the count comes with
        // that load.
        DashboardTest.loaded(activity);
        assertTrue(HostRun.idleUntil(() -> badge(activity).getVisibility() == View.VISIBLE));
        assertEquals("2", badge(activity).getText().toString());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notifications_menu_button).getActionView().performClick();
        // Drains pending work so the fragment transaction has run before the container is read.
        HostRun.idleUntil(() -> true);
        NotificationsFragment list = (NotificationsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView rows = list.getView().findViewById(R.id.notifications_list);
        assertTrue(HostRun.idleUntil(() -> rows.getAdapter().getCount() == 2));
        return rows;
    }

    private static void discard(ListView rows, int position) {
        // A fresh row built with no convertView; clicking its discard button sends the discard to
        // the server.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.notification_discard).performClick();
    }

    @Test
    public void badgeCountsTheNewOnesAndTheListOpensAndDiscards() throws Exception {
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        ListView rows = openList(activity);
        Member member = server.state().member("jsmith");

        // Discarding row 0 leaves one row, and the server then holds just the remaining
        // notification.
        discard(rows, 0);
        assertTrue(HostRun.idleUntil(() -> rows.getAdapter().getCount() == 1));
        synchronized (server.state()) {
            assertEquals(1, member.notifications().size());
            assertEquals("Finish your Health Assessment", member.notifications().get(0).title);
        }
        // Tapping the remaining row follows its link to the health assessment categories.
        rows.performItemClick(null, 0, 0);
        HostRun.idleUntil(() -> true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HACategoriesFragment);

        // Back on the dashboard the badge is gone (the list was seen) until a new one arrives.
        activity.onBackPressed();
        activity.onBackPressed();
        DashboardTest.loaded(activity);
        assertTrue(HostRun.idleUntil(() -> badge(activity).getVisibility() == View.GONE));
        synchronized (server.state()) {
            member.notify("New challenge", "A steps challenge starts Monday.", "humana-vitality://challenges");
        }
        ((ListView) activity.findViewById(R.id.drawer)).performItemClick(null, 1, 1);
        activity.onBackPressed();
        assertTrue(HostRun.idleUntil(() -> badge(activity).getVisibility() == View.VISIBLE
                && "1".equals(badge(activity).getText().toString())));
    }

    @Test
    public void discardOfANotificationAlreadyGoneKeepsTheRowAndSaysSo() throws Exception {
        VitalityActivity activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        ListView rows = openList(activity);
        synchronized (server.state()) {
            // Empties the server's list, so the discard that follows fails on the server.
            server.state().member("jsmith").notifications().clear();
        }
        discard(rows, 0);
        String failure = activity.getString(R.string.notifications_discard_failure);
        assertTrue(HostRun.idleUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast())));
        // A failed discard shows the failure toast and keeps both rows.
        assertEquals(2, rows.getAdapter().getCount());
    }
}
