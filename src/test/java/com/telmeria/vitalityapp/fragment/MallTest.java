/*
 * Robolectric tests of the rewards mall and its redemption form, reached from the drawer, the
 * dashboard tile and a deep link. The header row shows bucks, status, a discount note and an
 * overlay that warns of expiring bucks or asks for the assessment, and products follow one per
 * row; a different member type gets a web page instead. The form tests cover costs per quantity,
 * overdrawn orders, email checks, a balance spent elsewhere, recreation and a Blue-status member
 * who cannot submit. Helpers wait for the loaded list, build rows from the adapter, open product n
 * at row n + 1 past the header, and fill and submit the emails.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.webkit.WebView;

import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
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
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class MallTest extends HostCase {


    /** Signs in through a humana-vitality://mall link and waits for the products. */
    private static MallFragment mallByLink(String user, String password) throws Exception {
        // Reuses the link sign-in helper from the HealthyFood tests with the mall link.
        Activity activity = HealthyFoodsTest.signInByLink("humana-vitality://mall", user, password);
        return loaded(HostScreens.waitFor(activity, MallFragment.class));
    }

    private static MallFragment loaded(MallFragment mall) throws Exception {
        // The products have arrived once the switcher shows its first child.
        assertTrue(HostRun.idleUntil(() -> mall.getView() != null
                && ((ViewAnimator) mall.getView().findViewById(R.id.switcher)).getDisplayedChild() == 0));
        return mall;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(MallFragment mall, int position) {
        ListView list = mall.getView().findViewById(R.id.content);
        // Builds the row from the adapter directly, so rows that are not laid out can be checked
        // too.
        return list.getAdapter().getView(position, null, list);
    }

    private static RewardRedemptionFragment open(Activity activity, MallFragment mall, int product) throws Exception {
        // Row 0 is the header, so product n sits at row n + 1.
        HostScreens.tapRow((ListView) mall.getView().findViewById(R.id.content), 1 + product);
        return HostScreens.waitFor(activity, RewardRedemptionFragment.class);
    }

    /** Bronze status (5% off) with 3,480 bucks: the seeded 1,480 and 2,000 new points. */
    private Member bronze() {
        Member m = server.state().member("jsmith");
        // Dated today, so it counts in the current balance on top of the seeded bucks.
        m.credit(LocalDate.now(), "Athletic Event (Marathon)", 2000);
        return m;
    }

    @Test
    public void mallFromTheDrawerShowsBucksStatusNoteAndProducts() throws Exception {
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        MallFragment mall = loaded(HostScreens.openFromDrawer(activity, "Mall", MallFragment.class));
        View header = row(mall, 0);
        // Row 0 is the header with the balance, status and notes.
        assertEquals("1,480 Vitality Bucks", text(header, R.id.bucks));
        assertEquals("Blue Status", text(header, R.id.status));
        assertEquals("Reach Bronze Status to save on every reward.", text(header, R.id.discount));
        // Bucks run out at the end of the year: the last 90 days tell how many and when, else Blue asks for the assessment.
        LocalDate yearEnd = LocalDate.now().withMonth(12).withDayOfMonth(31);
        // With 60 days left in the year the note gives the expiry of all 1,480 bucks; with 120
        // days left it asks for the assessment.
        String note = ChronoUnit.DAYS.between(LocalDate.now(), yearEnd) < 90
                ? "1480 Vitality Bucks will expire on 12/31/" + yearEnd.getYear() + ". Redeem them before then."
                : RuntimeEnvironment.getApplication().getString(R.string.health_assessment_completion_text);
        assertEquals(note, text(header, R.id.header_overlay));

        View amazon = row(mall, 1);
        assertEquals("Amazon.com $25 Gift Card", text(amazon, R.id.txt_title));
        assertEquals("2,500 Vitality Bucks", text(amazon, R.id.txt_description));
        assertEquals(R.drawable.ic_amazongiftcard,
                shadowOf(((ImageView) amazon.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());
        View fandango = row(mall, 4);
        assertEquals("Fandango $10 Movie Ticket", text(fandango, R.id.txt_title));
        assertEquals(R.drawable.ic_fandangogiftcard,
                shadowOf(((ImageView) fandango.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());
        // One header, five products and one more row.
        assertEquals(1 + 5 + 1, ((ListView) mall.getView().findViewById(R.id.content)).getAdapter().getCount());

        // The status line opens the status screen.
        header.findViewById(R.id.status_button).performClick();
        HostScreens.waitFor(activity, StaticPointsStatusFragment.class);
    }

    @Test
    public void headerNoteFollowsStatusWhenNoBucksExpire() throws Exception {
        Member m = server.state().member("jsmith");
        // Spending the whole balance leaves no bucks to expire, so the overlay asks for the
        // assessment whatever the date.
        m.bucksSpent += m.bucks();
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        // The dashboard's Mall tile opens it too.
        DashboardFragment dashboard = HostScreens.waitFor(activity, DashboardFragment.class);
        ListView tiles = dashboard.getView().findViewById(R.id.lst_dashboard_items);
        HostRun.idleUntil(() -> tiles.getAdapter().getCount() > 1);
        // Row 0 is skipped and the tile whose text starts with "Mall" is clicked by position
        // without a view.
        for (int i = 1; i < tiles.getAdapter().getCount(); i++) {
            if (HostRun.screenText(tiles.getAdapter().getView(i, null, tiles)).startsWith("Mall")) {
                tiles.performItemClick(null, i, i);
            }
        }
        MallFragment mall = loaded(HostScreens.waitFor(activity, MallFragment.class));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.health_assessment_completion_text),
                text(row(mall, 0), R.id.header_overlay));

        m.credit(LocalDate.now(), "Athletic Event (Marathon)", 5000);
        // After a 5,000 credit the member reaches Gold, then the whole balance is spent again so
        // nothing expires.
        m.bucksSpent += m.bucks();
        // Going back and reopening from the drawer makes the mall load the new status.
        activity.onBackPressed();
        mall = loaded(HostScreens.openFromDrawer(activity, "Mall", MallFragment.class));
        assertEquals("Gold Status", text(row(mall, 0), R.id.status));
        assertEquals(View.GONE, row(mall, 0).findViewById(R.id.header_overlay).getVisibility());
    }

    @Test
    public void h1CasMemberGetsTheMallWebPage() throws Exception {
        Activity activity = HostRun.signIn("h1casmember", "Vitality2");
        HumanaWebViewFragment page = HostScreens.openFromDrawer(activity, "Mall", HumanaWebViewFragment.class);
        WebView web = page.getView().findViewById(R.id.content);
        // The page is loaded through a logon URL whose query follows the shown prefix.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.wellness-portal.example/direct-connect-logon?"));
    }

    @Test
    public void redeemingTakesTheBucksAndTheMallShowsTheNewBalance() throws Exception {
        Member m = bronze();
        MallFragment mall = mallByLink("jsmith", "Vitality1");
        Activity activity = mall.getActivity();
        assertEquals("3,480 Vitality Bucks", text(row(mall, 0), R.id.bucks));
        // Product 3 is the row 4 movie ticket seen in the first test.
        RewardRedemptionFragment form = open(activity, mall, 3);
        View v = form.getView();
        assertEquals("Fandango $10 Movie Ticket", text(v, R.id.title));
        assertEquals(View.GONE, v.findViewById(R.id.txt_disclaimer).getVisibility());
        assertEquals("Bronze Status", text(v, R.id.status));
        // At Bronze one ticket costs 950, leaving 3,480 - 950 = 2,530.
        assertEquals("950 bucks", text(v, R.id.cost));
        assertEquals("3,480 bucks", text(v, R.id.available_balance));
        assertEquals("950 bucks", text(v, R.id.total_cost));
        assertEquals("2,530 bucks", text(v, R.id.remaining_balance));
        Spinner quantity = v.findViewById(R.id.quantity);
        // Three choices, as 3 x 950 = 2,850 fits in 3,480 while 4 x 950 = 3,800 does not; index 2
        // is a quantity of 3.
        assertEquals(3, quantity.getAdapter().getCount());
        quantity.setSelection(2);
        // The totals update after the selection is handled, so the test waits for the new total.
        HostRun.idleUntil(() -> text(v, R.id.total_cost).equals("2,850 bucks"));
        assertEquals("2,850 bucks", text(v, R.id.total_cost));
        // 3,480 - 2,850 = 630 remains.
        assertEquals("630 bucks", text(v, R.id.remaining_balance));

        ((TextView) v.findViewById(R.id.email)).setText("john.smith@example.com");
        ((TextView) v.findViewById(R.id.confirm_email)).setText("john.smith@example.com");
        v.findViewById(R.id.submit).performClick();
        assertTrue(HostRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reward_redeemed_alert_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server took the 2,850 bucks.
        assertEquals(630, m.bucks());
        // After redeeming the app returns to the mall, which shows the new balance.
        mall = loaded(HostScreens.waitFor(activity, MallFragment.class));
        assertEquals("630 Vitality Bucks", text(row(mall, 0), R.id.bucks));
    }

    @Test
    public void recreatedFormShowsItsProductAndBalance() throws Exception {
        HostRun.signIn("jsmith", "Vitality1");
        ActivityController<VitalityActivity> main = Robolectric.buildActivity(VitalityActivity.class).setup();
        // The form for product 3 is open when the activity is recreated.
        open(main.get(), loaded(HostScreens.openFromDrawer(main.get(), "Mall", MallFragment.class)), 3);
        main.recreate();
        View v = HostScreens.waitFor(main.get(), RewardRedemptionFragment.class).getView();
        assertEquals("Fandango $10 Movie Ticket", text(v, R.id.title));
        // Without the extra credit the balance is the seeded 1,480.
        assertEquals("1,480 bucks", text(v, R.id.available_balance));
    }

    @Test
    public void formRefusesOverdrawnOrdersAndBadEmails() throws Exception {
        Member m = bronze();
        MallFragment mall = mallByLink("jsmith", "Vitality1");
        RewardRedemptionFragment form = open(mall.getActivity(), mall, 4);
        View v = form.getView();
        // Target at 4,750 bucks is more than the balance: one to choose, the remainder in red.
        assertEquals("Target $50 Gift Card*", text(v, R.id.title));
        // At 4,750 per card the balance covers none, yet one quantity is still offered.
        assertEquals(1, ((Spinner) v.findViewById(R.id.quantity)).getAdapter().getCount());
        // 3,480 - 4,750 = -1,270.
        assertEquals("-1,270 bucks", text(v, R.id.remaining_balance));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.red),
                ((TextView) v.findViewById(R.id.remaining_balance)).getCurrentTextColor());
        // Submitting an order above the balance shows this message in a dialog.
        assertEquals("You don't have enough Vitality Bucks for this order.", submit(v, "john@example.com", "john@example.com"));

        mall.getActivity().onBackPressed();
        mall = loaded(HostScreens.waitFor(mall.getActivity(), MallFragment.class));
        // Product 0 lists 2,500 bucks; with the 5% Bronze discount it costs 2,375.
        View w = open(mall.getActivity(), mall, 0).getView();
        // Email checks come in order: empty, then malformed, then mismatched.
        assertEquals("Please enter your email address.", submit(w, "", ""));
        assertEquals("Please enter a valid email address.", submit(w, "john@example", "john@example"));
        assertEquals("The email addresses don't match.", submit(w, "john@example.com", "jon@example.com"));

        // The server checks the balance again: spent elsewhere meanwhile, the order is refused and the form stays.
        m.bucksSpent += 3000;
        // Cleared so the null check below proves this submission showed no dialog.
        ShadowAlertDialog.reset();
        ((TextView) w.findViewById(R.id.email)).setText("john@example.com");
        ((TextView) w.findViewById(R.id.confirm_email)).setText("john@example.com");
        w.findViewById(R.id.submit).performClick();
        assertTrue(HostRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // The server's refusal names the 2,375 needed and the 480 held.
        assertEquals("You need 2375 Vitality Bucks for this order and have 480.", ShadowToast.getTextOfLatestToast());
        // The switcher is back on its first child, so the form stays open with its entries.
        assertEquals(0, ((ViewAnimator) w.findViewById(R.id.switcher)).getDisplayedChild());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(480, m.bucks());
    }

    private static String submit(View form, String email, String confirm) throws Exception {
        // Cleared so the dialog read right after the click belongs to this submission; the dialog
        // is read without idling, so the check must show it within the click.
        ShadowAlertDialog.reset();
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.confirm_email)).setText(confirm);
        form.findViewById(R.id.submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Dismisses the dialog so the next submission starts from the form.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    @Test
    public void blueStatusCannotSubmit() throws Exception {
        // Without the extra credit the member stays at Blue with 1,480 bucks.
        MallFragment mall = mallByLink("jsmith", "Vitality1");
        View v = open(mall.getActivity(), mall, 3).getView();
        // At Blue an overlay covers the form.
        assertEquals(View.VISIBLE, v.findViewById(R.id.alert_overlay).getVisibility());
        ((TextView) v.findViewById(R.id.email)).setText("john@example.com");
        ((TextView) v.findViewById(R.id.confirm_email)).setText("john@example.com");
        // performClick returns false when no click listener runs, so the submit button does
        // nothing here.
        assertFalse(v.findViewById(R.id.submit).performClick());
        HostRun.idleUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The balance is unchanged because no order reached the server.
        assertEquals(1480, server.state().member("jsmith").bucks());
    }
}
