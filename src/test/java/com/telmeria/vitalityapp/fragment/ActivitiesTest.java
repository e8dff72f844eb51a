/*
 * Covers the activities section of the main screen. A type is listed from the drawer, its claim
 * form is opened, filled and submitted, and the resulting credit is checked on the stub server, in
 * the points history and on the dashboard. fillAndSubmit answers every form row after the first by
 * its item type: a date picker, a choice dialog, or a photo picker fed a generated JPEG. It checks
 * that Submit stays disabled until all rows are done. A test can also add its own activity type to
 * the server data before sign-in, and a deep link passed to LoginActivity opens a form straight
 * after sign-in.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.LoginActivity;
import com.telmeria.vitalityapp.model.BaseListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends HostCase {

    /**
     * Set before each test; its points and credits are read after claims.
     */
    private Member jsmith;

    @Before
    public void prepare() throws Exception {
        jsmith = server.state().member("jsmith");
    }

    private static ListView list(Activity main) throws Exception {
        ActivitiesFragment list = HostScreens.waitFor(main, ActivitiesFragment.class);
        // The result is ignored, so the list comes back as is even if its adapter was never set.
        HostRun.idleUntil(() -> list.activitiesView.getAdapter() != null);
        return list.activitiesView;
    }

    private static ListView openActivities(Activity main) throws Exception {
        HostScreens.openFromDrawer(main, "Activities", ActivitiesFragment.class);
        return list(main);
    }

    /** Fills the open form (the date, a choice for each other parameter, a picked photo) and submits it. */
    private static void fillAndSubmit(Activity main, LocalDate date, int choice) throws Exception {
        AddActivityFormFragment form = HostScreens.waitFor(main, AddActivityFormFragment.class);
        ListView rows = form.listView;
        // Starts at 1, skipping the first row, which takes no answer; Submit must still be
        // disabled before each remaining row is answered.
        for (int position = 1; position < rows.getCount(); position++) {
            assertFalse("incomplete form", form.submitActivity.isEnabled());
            int type = ((BaseListItem) rows.getItemAtPosition(position)).getItemType();
            HostScreens.tapRow(rows, position);
            // Item type 1 is the date row, 0 a choice row, and any other type the photo row.
            if (type == 1) {
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                // DatePickerDialog months run from 0, so March (3) is passed as 2.
                picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (type == 0) {
                // choice is an index into the list dialog, so the same value picks different
                // answers on different forms.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            } else {
                // The photo proof: "choose an existing photo", and the gallery hands back a JPEG.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
                assertEquals(Intent.ACTION_PICK, pick.getAction());
                File photo = File.createTempFile("proof", ".jpg");
                // Writes a real 40 by 30 JPEG, as the app loads the photo it is given.
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
                shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            }
            // The result is ignored; this runs the work queued by the answer before the next row.
            HostRun.idleUntil(() -> true);
        }
        // The list draws the photo row again (frames come with time), which loads the photo.
        assertTrue("complete form", HostRun.idleUntil(() -> {
            // Moves the main looper's clock on by 20 ms per poll so that frame callbacks fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return form.submitActivity.isEnabled();
        }));
        // Clears older toasts, so the wait below sees only the one this submit produces.
        ShadowToast.reset();
        form.submitActivity.performClick();
        HostRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private Member.Credit lastCredit() {
        List<Member.Credit> credits = jsmith.credits();
        // An empty credit list would throw IndexOutOfBoundsException here.
        return credits.get(credits.size() - 1);
    }

    @Test
    public void drawerListsTheTypesAndACardOpensItsForm() throws Exception {
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        ListView list = openActivities(main);
        // Eight activity types plus one further row.
        assertEquals(8 + 1, list.getCount());
        String text = HostScreens.rowsText(list);
        assertTrue(text, text.contains("Flu Shot\nGet your yearly flu vaccination.\nEarn 250 points")
                && text.contains("Athletic Event") && text.contains("Earn up to 1000 points") && text.contains("Eye Exam"));

        // Card 2 is the athletic event type.
        HostScreens.tapCard(list, 2);
        String form = HostScreens.rowsText(HostScreens.waitFor(main, AddActivityFormFragment.class).listView);
        assertTrue(form, form.contains("Athletic Event") && form.contains("Date") && form.contains("Distance")
                && form.contains("Take a photo of your race bib or results."));
    }

    @Test
    public void claimCreditsPointsShownInTheHistoryAndOnTheDashboard() throws Exception {
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        int before = jsmith.points();
        HostScreens.tapCard(openActivities(main), 2);
        LocalDate day = LocalDate.now().minusDays(2);
        // Two days back with choice 1, which is credited as the 10K at 500 points.
        fillAndSubmit(main, day, 1);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activity_created_points_awarded),
                ShadowToast.getTextOfLatestToast());
        // Waits until the list is shown again after the claim.
        list(main);
        assertEquals("Athletic Event (10K)", lastCredit().detail);
        assertEquals(500, lastCredit().points);
        assertEquals(day, lastCredit().date);

        HistoryFragment history = HostScreens.openFromDrawer(main, "Points Earned", HistoryFragment.class);
        HostRun.idleUntil(() -> history.historyView.getAdapter() != null);
        assertTrue(HostScreens.rowsText(history.historyView).contains("Athletic Event (10K)\n500"));
        HostScreens.openFromDrawer(main, "Dashboard", DashboardFragment.class);
        // Formatted with grouping separators, as the dashboard shows them: 1000 + 500 gives
        // "1,500".
        String points = String.format("%,d", before + 500);
        assertTrue(points, HostRun.idleUntil(() -> HostRun.screenText(main).contains(points)));
    }

    @Test
    public void formTallerThanTheScreenScrollsToItsPhotoRowAndBack() throws Exception {
        // A date row plus five single-value legs makes the form taller than the screen; leg 1 gets
        // id 91 and value id 911, leg 5 gets 95 and 951.
        StringBuilder parameters = new StringBuilder("{\"id\": 90, \"name\": \"Date\", \"values\": []}");
        for (int i = 1; i <= 5; i++) {
            parameters.append(", {\"id\": 9" + i + ", \"name\": \"Leg " + i + "\", \"values\": [{\"id\": 9" + i
                    + "1, \"value\": \"Done\", \"points\": 300}]}");
        }
        // Added before sign-in so the app lists it, as card 9.
        server.state().data().getAsJsonArray("activityTypes").add(new JsonParser().parse("{\"id\": 9, \"name\": \"Triathlon\","
                + " \"type\": \"triathlon\", \"icon_name\": \"icon_athletic_event\", \"points\": 300, \"description\": \"Swim, ride, run.\","
                + " \"parameters\": [" + parameters + "], \"instructions\": \"Take a photo of your medal.\", \"photoInstructions\": \"\"}"));
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HostScreens.tapCard(openActivities(main), 9);
        ListView rows = HostScreens.waitFor(main, AddActivityFormFragment.class).listView;
        HostRun.idleUntil(() -> rows.getChildCount() > 0);
        // Scrolls 40 pixels at a time to the bottom, then back to the top, which must leave the
        // header and first rows shown again.
        for (int direction : new int[] {1, -1}) {
            while (rows.canScrollList(direction)) {
                rows.scrollListBy(direction * 40);
            }
        }
        String shown = HostRun.screenText(rows);
        assertTrue(shown, shown.startsWith("Triathlon\nSwim, ride, run.\nEarn 300 points\nDate\nLeg 1\n"));
    }

    @Test
    public void refusedClaimShowsTheServersErrorOnTheForm() throws Exception {
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        LocalDate day = LocalDate.now().minusDays(1);
        HostScreens.tapCard(openActivities(main), 1);
        // The first claim for the day succeeds.
        fillAndSubmit(main, day, 0);
        int points = jsmith.points();

        HostScreens.tapCard(list(main), 1);
        // The same type on the same day is refused; the server's message is toasted, the form's
        // switcher is back on child 0 and the points do not change.
        fillAndSubmit(main, day, 0);
        assertEquals("You have already claimed Flu Shot for that day.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HostScreens.waitFor(main, AddActivityFormFragment.class).switcher.getDisplayedChild());
        assertEquals(points, jsmith.points());
    }

    @Test
    public void addActivityLinkOpensThatFormAndTheClaimReturnsToTheList() throws Exception {
        HostRun.signIn("jsmith", "Vitality1");
        // The link carries the activity type; after sign-in the main screen opens that type's form
        // directly.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("humana-vitality://add_activity?activity_type=sports_league"))).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("jsmith");
        ((EditText) login.findViewById(R.id.password)).setText("Vitality1");
        login.findViewById(R.id.sign_in).performClick();
        Activity main = HostRun.next(login);

        AddActivityFormFragment form = HostScreens.waitFor(main, AddActivityFormFragment.class);
        assertTrue(HostScreens.rowsText(form.listView).contains("Sports League"));
        // Choice 1 on this form is credited as the more than 8 weeks option.
        fillAndSubmit(main, LocalDate.now(), 1);
        list(main);
        assertEquals("Sports League (More than 8 weeks)", lastCredit().detail);
    }
}
