/*
 * Exercises the milestones screens end to end against a stub server under Robolectric: the member
 * signs in, opens the list from the drawer, the dashboard shortcut or a deep link, and then works
 * with rows, details, menus, photo proof and the add forms. The helpers share the activity field,
 * which viaDrawer or viaLink must set first. shown waits on the main looper until the expected
 * fragment fills the container and its switcher has left child 1, so any helper that reads rows
 * should follow it. Assertions check both the rendered row text and the stub server's state
 * (points, held milestones), which proves that each action reached the server. The After method
 * resets the health-store stubs that some tests turn on.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.telmeria.stubserver.MilestoneRoutes;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.LoginActivity;
import com.telmeria.vitalityapp.activity.VitalityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Milestones of jsmith (data-milestones.json): 31 Sleep Diary and 32 Daily Moment in progress, 27 and 25 pending, 21 submitted. */
@RunWith(RobolectricTestRunner.class)
public class MilestonesTest extends HostCase {

    /**
     * The signed-in main screen. viaDrawer or viaLink sets it, a recreation replaces it, and
     * current and shown read it.
     */
    private VitalityActivity activity;

    /**
     * The health stubs are static switches, so they keep their values from one test to the next in
     * the same process. Each test therefore ends with the service off, both grants withdrawn and
     * the grant request answering no.
     */
    @After
    public void noHealthService() {
        HealthDataStore.setServiceAvailable(false);
        HealthPermissionManager.setPermission("com.samsung.health.sleep", false);
        HealthPermissionManager.setPermission("com.samsung.health.food_intake", false);
        HealthPermissionManager.setPermissionAnswer(false);
    }

    /**
     * Signs in and clicks drawer position 3, then waits for the milestones list. On a first visit
     * the info dialog is left open, and the caller must deal with it.
     */
    private ListView viaDrawer() throws Exception {
        activity = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        ((ListView) activity.findViewById(R.id.drawer)).performItemClick(null, 3, 3);
        // R.id.content is the list inside the milestones fragment's own view.
        return shown(MilestonesFragment.class, R.id.content);
    }

    /** Opens LoginActivity with a link and signs in. */
    private void viaLink(String user, String password, String link) throws Exception {
        // With the terms and the tour marked as seen, login goes straight to the main screen and
        // the deep link is handled, with no onboarding step in between.
        HostRun.preferences().edit().putBoolean("accepted_terms_of_service", true)
                .putBoolean("accepted_2016_terms_of_service", true).putBoolean("has_seen_tour", true).apply();
        // The link is the data of the login intent; setup takes the activity through create, start
        // and resume.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        // The main screen that the login started, which replaces the field for the rest of the
        // test.
        activity = (VitalityActivity) HostRun.next(login);
    }

    private Fragment current() {
        // Returns null while no fragment is in the container; shown checks it with isInstance,
        // which is false for null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until a fragment of the class is shown and has left its loading child; returns its list. */
    private ListView shown(Class<? extends Fragment> type, int list) throws Exception {
        // Polls through idleUntil. Child 1 of the switcher counts as the loading view, so the
        // condition only holds once the data has arrived or the empty view is up. The simple class
        // name labels the failure.
        assertTrue(type.getSimpleName(), HostRun.idleUntil(() -> type.isInstance(current()) && current().getView() != null
                && ((ViewAnimator) current().getView().findViewById(R.id.switcher)).getDisplayedChild() != 1));
        // Searched in the fragment's own view, so the same id in another fragment can't be picked
        // up.
        return (ListView) current().getView().findViewById(list);
    }

    private static View rowView(ListView list, int position) {
        // A fresh row built with no convertView, so rows that are off screen can be read as well;
        // the view is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String row(ListView list, int position) {
        return HostRun.screenText(rowView(list, position));
    }

    /**
     * Each row's text ends with its own newline, so the joined string is compared as a whole, e.g.
     * "Sleep Diary\nIn progress\nWeight Log\nFood Log\n".
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(row(list, i));
        }
        return text.toString();
    }

    private static int progress(ListView list, int position) {
        // Reads the row's progress bar, e.g. 42 for the sleep diary in progress and 0 after a
        // restart.
        return ((ProgressBar) rowView(list, position).findViewById(R.id.progress_bar)).getProgress();
    }

    private static void tap(ListView list, int position) {
        // The freshly built row is passed as the clicked view, with the position also used as the
        // id.
        list.performItemClick(rowView(list, position), position, position);
    }

    /** A long press on a row shows its context menu (0 = restart, 1 = delete); picks the item. */
    private static void longPress(ListView list, int position, int item) {
        // getChildAt counts only the visible children, so the position is shifted by the first
        // visible position; the row has to be on screen.
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        // Robolectric shows the context menu as an alert dialog, so the item is picked through the
        // latest dialog's shadow.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Looks up the milestone by id in the stub server's record of the member. A null result shows
     * that the server no longer holds it, which is how deletes are proved.
     */
    private MilestoneRoutes.Held held(int id) {
        for (MilestoneRoutes.Held h : MilestoneRoutes.mine(server.state(), server.state().member("jsmith")).milestones) {
            if (h.id == id) return h;
        }
        return null;
    }

    private static String day(int daysAgo, int weeks) {
        // Returns today minus daysAgo plus the given weeks as "MMM d" in US English. For example,
        // day(12, 4) is 12 days ago plus 28 days, which is 16 days from today; it matches the
        // Ends, Completed and Submitted dates on the rows.
        return LocalDate.now().minusDays(daysAgo).plusWeeks(weeks).format(DateTimeFormatter.ofPattern("MMM d", Locale.US));
    }

    @Test
    public void drawerAndShortcutShowMyMilestonesByStateWithTheFirstVisitDialogOnce() throws Exception {
        ListView list = viaDrawer();
        // A first visit raises the info dialog. Closing it with the neutral button is what must
        // keep it from coming back later.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Milestones are goals you set for yourself. Reach a milestone to earn points.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        // Seven adapter rows, section headers included. Row 3 is the "Completed" header and is
        // disabled, so it can't be tapped.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Sleep Diary\nLog your sleep 5 nights a week\nEnds " + day(12, 4) + "\n", row(list, 1));
        assertEquals(42, progress(list, 1));
        assertEquals("Completed\n", row(list, 3));
        assertFalse(list.getAdapter().isEnabled(3));
        // A pending milestone shows its completion date and asks for a photo to claim its points.
        assertEquals("Fitness Habit\nExercise for at least 30 minutes (Walking, 3 days a week, 4 weeks)\nCompleted " + day(2, 0)
                + "\nTap to add a photo and claim your points\n", row(list, 4));
        assertEquals("Weight Log\nLog your weight once a week\nSubmitted " + day(30, 0) + "\nSubmitted\n", row(list, 6));

        // Back goes to the dashboard. The wait asks for more than two items so that the shortcut
        // row is there before it is read.
        activity.onBackPressed();
        assertTrue(HostRun.idleUntil(() -> current() instanceof DashboardFragment && ((ListView) activity.findViewById(
                R.id.lst_dashboard_items)).getAdapter().getCount() > 2));
        ListView dashboard = activity.findViewById(R.id.lst_dashboard_items);
        // The shortcut is the second item after the list's header views.
        int shortcut = dashboard.getHeaderViewsCount() + 1;
        assertTrue(row(dashboard, shortcut).startsWith("Milestones\n"));
        tap(dashboard, shortcut);
        assertEquals(7, shown(MilestonesFragment.class, R.id.content).getAdapter().getCount());
        // The latest dialog is still the one closed above, so the second visit opened no new
        // dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void linkShowsTheEmptyViewWhoseButtonAddsAMilestone() throws Exception {
        // A member with no milestones, arriving through a deep link, gets the empty view.
        viaLink("h1casmember", "Vitality2", "humana-vitality://milestones");
        shown(MilestonesFragment.class, R.id.content);
        ViewAnimator switcher = activity.findViewById(R.id.switcher);
        assertEquals(MilestonesFragment.EMPTY_VIEW_INDEX, switcher.getDisplayedChild());
        // The empty view's button leads to the add index, which lists four milestone types.
        switcher.getCurrentView().findViewById(R.id.add_milestone).performClick();
        assertEquals(4, shown(AddMilestoneIndexFragment.class, R.id.content).getAdapter().getCount());
    }

    @Test
    public void longPressDeletesOrRestartsAnInProgressMilestone() throws Exception {
        ListView list = viaDrawer();
        // Item 1 deletes row 2, the daily moment. The list drops from 7 to 6 rows, the "Completed"
        // header moves up to row 2, and the server no longer holds milestone 32.
        longPress(list, 2, 1);
        assertTrue(HostRun.idleUntil(() -> list.getAdapter().getCount() == 6 && row(list, 2).equals("Completed\n")));
        assertNull(held(32));

        // Item 0 restarts row 1: its end date becomes four weeks from today and its progress falls
        // to 0.
        longPress(list, 1, 0);
        assertTrue(HostRun.idleUntil(() -> row(list, 1).contains("Ends " + day(0, 4))));
        assertEquals(0, progress(list, 1));

        // Gone meanwhile (another phone): the server refuses and says why.
        MilestoneRoutes.mine(server.state(), server.state().member("jsmith")).milestones.remove(held(31));
        // Milestone 31 is removed only on the server, so the row is still there. The second
        // restart reaches the server, whose refusal text is shown as a toast.
        longPress(list, 1, 0);
        assertTrue(HostRun.idleUntil(() -> "This milestone could not be found.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void detailsShowTheDevicesThatCountAndThePointsHistory() throws Exception {
        // Samsung Health is on the phone, but sleep data is not granted: the server's devices only.
        HealthDataStore.setServiceAvailable(true);
        // Row 1 is the sleep diary, which opens its details.
        tap(viaDrawer(), 1);
        ListView details = shown(MilestoneDetailsFragment.class, R.id.content);
        // Four rows: the summary, the one device the server lists, the history header and one
        // history entry.
        assertEquals(4, details.getAdapter().getCount());
        assertEquals("Sleep Diary\nLog your sleep 5 nights a week\nEnds " + day(12, 4) + "\n", row(details, 0));
        assertEquals(42, progress(details, 0));
        String counts = "Sleep recorded in this app counts toward your diary.\n";
        assertEquals("Fitbit\n" + counts + "Get the app\n", row(details, 1));
        // The history date uses the default locale, not US English, and lies 5 days back. The
        // header row and the entry row are joined before comparing.
        assertEquals("Sleep Diary History\n" + new SimpleDateFormat("EEE, MMM d", Locale.getDefault())
                .format(java.sql.Date.valueOf(LocalDate.now().minusDays(5))) + "\n50 points\n", row(details, 2) + row(details, 3));
        // The device's app is not installed, so tapping its row opens its market page.
        tap(details, 1);
        assertEquals("market://details?id=com.fitbit.FitbitMobile", shadowOf(activity).getNextStartedActivity().getDataString());

        // Granted, and its app is installed: listed first, opening the app.
        HealthPermissionManager.setPermission("com.samsung.health.sleep", true);
        // A package with a launcher activity, so that the package manager can resolve a launch
        // intent for the health app.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.sec.android.app.shealth";
        shadowOf(activity.getPackageManager()).installPackage(app);
        ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Going back and reopening the details rebuilds the list with the new grant and the
        // installed package.
        activity.onBackPressed();
        tap(shown(MilestonesFragment.class, R.id.content), 1);
        ListView withSHealth = shown(MilestoneDetailsFragment.class, R.id.content);
        // The health-store row arrives asynchronously and raises the count to five. It sits at row
        // 1, ahead of the server's device.
        assertTrue(HostRun.idleUntil(() -> withSHealth.getAdapter().getCount() == 5));
        assertEquals(activity.getString(R.string.shealth_device_name) + "\n" + counts + "Open the app\n", row(withSHealth, 1));
        tap(withSHealth, 1);
        // Tapping it now starts the registered launcher activity instead of a market link.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void detailsMenuRestartsAndDeletesAfterAsking() throws Exception {
        // Row 2 is the daily moment.
        tap(viaDrawer(), 2);
        shown(MilestoneDetailsFragment.class, R.id.content);
        // Restart from the options menu asks nothing. It returns to the list with the milestone's
        // progress at 0.
        shadowOf(activity).clickMenuItem(R.id.restart_milestone);
        ListView list = shown(MilestonesFragment.class, R.id.content);
        assertEquals(0, progress(list, 2));

        tap(list, 2);
        shown(MilestoneDetailsFragment.class, R.id.content);
        shadowOf(activity).clickMenuItem(R.id.delete_milestone);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.user_milestone_delete_message), shadowOf(ask).getMessage().toString());
        // The negative button cancels the delete; idling the looper lets any pending transaction
        // run before the check that the details are still shown.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof MilestoneDetailsFragment);
        shadowOf(activity).clickMenuItem(R.id.delete_milestone);
        // Confirming deletes the milestone. The list comes back one row shorter, so row 2 is the
        // "Completed" header, and the server no longer holds milestone 32.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Completed\n", row(shown(MilestonesFragment.class, R.id.content), 2));
        assertNull(held(32));
    }

    /** Whether the row is on screen with a picture loaded (the host draws frames as its clock moves). */
    private static boolean photoShown(ListView list, int position) {
        // Moves the main looper's clock on by 20 ms so that pending frames and image loads run.
        // idleUntil calls this repeatedly until both rows show a picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // null when the position is not on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && ((ImageView) row.findViewById(R.id.picture_proof)).getDrawable() != null;
    }

    @Test
    public void aPendingMilestonesPhotoIsKeptOnItsRowAndClaimsItsPoints() throws Exception {
        ListView list = viaDrawer();
        ViewAnimator switcher = activity.findViewById(R.id.switcher);
        // The points before any claim. Later checks are relative to it: +100 after the camera
        // photo, then +75 for the gallery photo, +175 in all.
        int points = server.state().member("jsmith").points();
        HostRun.installMediaScanner();

        // Take a photo: a cancelled camera claims nothing; then the camera writes it where the app asked.
        tap(list, 4);
        // In the photo dialog, item 0 is the camera and item 1 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera result leaves the switcher on child 0 and claims nothing.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(0, switcher.getDisplayedChild());
        tap(list, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        camera = shadowOf(activity).getNextStartedActivity();
        // The app stored the target uri under URI_TAKEN_PHOTO. Writing three bytes to that path
        // does the camera's part before the OK result is delivered.
        try (FileOutputStream out = new FileOutputStream(Uri.parse(HostRun.preferences().getString("URI_TAKEN_PHOTO", null)).getPath())) {
            out.write(new byte[] {1, 2, 3});
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits until the switcher is back on child 0 and the row ends with Submitted, which means
        // the upload and the claim are done.
        assertTrue(HostRun.idleUntil(() -> switcher.getDisplayedChild() == 0 && row(list, 4).endsWith("Submitted\n")));
        assertEquals("You earned 100 points for your Fitness Habit milestone!", ShadowToast.getTextOfLatestToast());
        assertEquals(points + 100, server.state().member("jsmith").points());

        // Choose one from the gallery for the other.
        tap(list, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the picked uri's bytes when the app opens it.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(HostRun.idleUntil(() -> switcher.getDisplayedChild() == 0 && row(list, 5).endsWith("Submitted\n")));
        assertEquals(points + 175, server.state().member("jsmith").points());

        // Each photo shows on its own row, and a row with one, reused for a milestone without, shows none.
        list.setSelection(4);
        assertTrue(HostRun.idleUntil(() -> photoShown(list, 4) && photoShown(list, 5)));
        // Row 4's view, which has a photo, is passed as the convertView for row 6, which has none.
        // The picture must be cleared rather than carried over.
        View reused = list.getAdapter().getView(6, list.getChildAt(4 - list.getFirstVisiblePosition()), list);
        assertNull(((ImageView) reused.findViewById(R.id.picture_proof)).getDrawable());
    }

    @Test
    public void aPhotoPickedWhileTheMainScreenWasRecreatedClaimsItsMilestone() throws Exception {
        // The habit form outlives the main screen's recreation.
        rowView(viaDrawer(), 0).findViewById(R.id.add_milestone).performClick();
        tap(shown(AddMilestoneIndexFragment.class, R.id.content), 0);
        shown(AddMilestoneFormFragment.class, R.id.milestone_parameters);
        // The shadow keeps the controller that built the activity; recreate runs a full
        // configuration-change cycle and returns the new instance.
        ActivityController<VitalityActivity> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        activity = controller.recreate().get();
        // Drains pending work; the result is ignored because the condition is always true.
        HostRun.idleUntil(() -> true);

        // The gallery answers a recreated main screen: the photo claims the milestone it was picked for.
        int points = server.state().member("jsmith").points();
        ((ListView) activity.findViewById(R.id.drawer)).performItemClick(null, 3, 3);
        // Row 5 is the milestone worth 75 points; item 1 of the photo dialog opens the gallery.
        tap(shown(MilestonesFragment.class, R.id.content), 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The request code of the gallery request, needed to hand the result to the next instance
        // by hand.
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The recreation and the result both happen while this thread holds the server state's
        // monitor. The claim is checked after the lock is released, by the points rising by 75.
        synchronized (server.state()) {
            // Before the recreated screen has its milestones from the server.
            activity = controller.recreate().get();
            shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
            shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        }
        // The 75 points prove that the photo claimed the milestone picked before the recreation.
        assertTrue(HostRun.idleUntil(() -> server.state().member("jsmith").points() == points + 75));
    }

    @Test
    public void linkAddsAConnectedDeviceMilestoneAndTypesInProgressTakeNoTaps() throws Exception {
        // The addMilestone link opens the add index directly after login.
        viaLink("jsmith", "Vitality1", "humana-vitality://addMilestone");
        ListView types = shown(AddMilestoneIndexFragment.class, R.id.content);
        Fragment index = current();
        assertEquals(4, types.getAdapter().getCount());
        // Row 1 is the weekly log at 50 points per completed log. Row 2 is the daily moment,
        // marked as in progress.
        assertEquals("Weekly Log\nKeep a log of your sleep, your weight or your meals.\n50 points\nPer completed log\n", row(types, 1));
        assertEquals("Daily Moment\nTake a mindful moment for yourself every day.\n75 points\nOnce per milestone\nIn progress\n",
                row(types, 2));
        // Tapping a type that is already in progress does nothing, so the same index fragment
        // stays.
        tap(types, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(index, current());

        tap(types, 1);
        ListView subtypes = shown(MilestonesTypeFragment.class, R.id.content);
        // The sleep diary subtype is in progress, so tapping it also stays on the subtype list.
        assertEquals("Sleep Diary\nIn progress\nWeight Log\nFood Log\n", rows(subtypes));
        tap(subtypes, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof MilestonesTypeFragment);

        // The weight log form lists one device under the connected header and another with a
        // Connect button under the unconnected header.
        tap(subtypes, 1);
        ListView devices = shown(AddConnectedDeviceMilestoneFragment.class, R.id.device_list);
        assertEquals("Weight Log", ((TextView) activity.findViewById(R.id.milestone_name)).getText().toString());
        assertEquals("50 points", ((TextView) activity.findViewById(R.id.milestone_points)).getText().toString());
        assertEquals(activity.getString(R.string.connected_devices_section_label) + "\nFitbit\n"
                + activity.getString(R.string.unconnected_devices_section_label) + "\nMyFitnessPal\n"
                + "Connect\n", rows(devices));
        View set = activity.findViewById(R.id.set_milestone);
        // Enabled because at least one connected device is listed.
        assertTrue(set.isEnabled());
        set.performClick();
        ListView milestones = shown(MilestonesFragment.class, R.id.content);
        assertEquals("Your milestone has been set.", ShadowToast.getTextOfLatestToast());
        // The new milestone appears at row 3 and ends four weeks from today.
        assertEquals("Weight Log\nLog your weight once a week\nEnds " + day(0, 4) + "\n", row(milestones, 3));
    }

    @Test
    public void fitnessHabitFormSendsTheChosenValues() throws Exception {
        rowView(viaDrawer(), 0).findViewById(R.id.add_milestone).performClick();
        tap(shown(AddMilestoneIndexFragment.class, R.id.content), 0);
        ListView parameters = shown(AddMilestoneFormFragment.class, R.id.milestone_parameters);
        // The form's default values are walking, 3 days a week and 4 weeks.
        assertEquals("What will you do?\nWalking\nHow many days a week?\n3 days a week\nFor how many weeks?\n4 weeks\n", rows(parameters));

        View what = rowView(parameters, 0);
        // Clicking the first parameter opens a choice dialog titled with its question. Item 2 is
        // picked and written into the same row view.
        parameters.performItemClick(what, 0, 0);
        AlertDialog values = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What will you do?", shadowOf(values).getTitle().toString());
        assertEquals("Swimming", values.getListView().getAdapter().getItem(2).toString());
        shadowOf(values).clickOnItem(2);
        assertEquals("Swimming", ((TextView) what.findViewById(R.id.value)).getText().toString());

        activity.findViewById(R.id.set_milestone).performClick();
        // The chosen activity appears in the new milestone's description, together with the
        // defaults that were left unchanged.
        assertEquals("Fitness Habit\nExercise for at least 30 minutes (Swimming, 3 days a week, 4 weeks)\nEnds " + day(0, 4) + "\n",
                row(shown(MilestonesFragment.class, R.id.content), 3));
    }

    @Test
    public void habitFormWithoutItsMilestoneOnTheServerOffersNoValues() throws Exception {
        // Renaming the first milestone on the server means the form finds no server entry for its
        // type. It gets no adapter, while the name still comes from the index.
        server.state().data().getAsJsonArray("milestones").get(0).getAsJsonObject().addProperty("name", "Exercise Habit");
        rowView(viaDrawer(), 0).findViewById(R.id.add_milestone).performClick();
        tap(shown(AddMilestoneIndexFragment.class, R.id.content), 0);
        assertNull(shown(AddMilestoneFormFragment.class, R.id.milestone_parameters).getAdapter());
        assertEquals("Fitness Habit", ((TextView) activity.findViewById(R.id.milestone_name)).getText().toString());
    }

    @Test
    public void deviceFormWantsAConnectedDeviceOrSamsungHealthWithItsGrant() throws Exception {
        // The health service is available but has no grant. Subtype 2 is the food log.
        HealthDataStore.setServiceAvailable(true);
        viaLink("jsmith", "Vitality1", "humana-vitality://addMilestone");
        tap(shown(AddMilestoneIndexFragment.class, R.id.content), 1);
        tap(shown(MilestonesTypeFragment.class, R.id.content), 2);
        ListView devices = shown(AddConnectedDeviceMilestoneFragment.class, R.id.device_list);
        String samsung = activity.getString(R.string.shealth_device_name);
        String connect = "\nConnect\n";
        // Three rows: the unconnected header, the health store and one other app, each with
        // Connect. With no connected device, set is disabled.
        assertTrue(HostRun.idleUntil(() -> devices.getAdapter().getCount() == 3));
        assertEquals(activity.getString(R.string.unconnected_devices_section_label) + "\n" + samsung + connect + "MyFitnessPal" + connect,
                rows(devices));
        assertFalse(activity.findViewById(R.id.set_milestone).isEnabled());

        // Tapping Samsung Health asks the member, who grants it: syncing starts.
        HealthPermissionManager.setPermissionAnswer(true);
        // Tapping the health store asks for the grant, which is answered yes. Sync then starts, as
        // a scheduled alarm shows.
        tap(devices, 1);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue(HostRun.idleUntil(() -> shadowOf(alarms).getNextScheduledAlarm() != null));

        // After reopening, the list grows to four rows with the health store under the connected
        // header, set is enabled, and the new food log lands at row 3.
        activity.onBackPressed();
        tap(shown(MilestonesTypeFragment.class, R.id.content), 2);
        ListView granted = shown(AddConnectedDeviceMilestoneFragment.class, R.id.device_list);
        assertTrue(HostRun.idleUntil(() -> granted.getAdapter().getCount() == 4));
        assertTrue(rows(granted).startsWith(activity.getString(R.string.connected_devices_section_label) + "\n" + samsung + "\n"));
        View set = activity.findViewById(R.id.set_milestone);
        assertTrue(set.isEnabled());
        set.performClick();
        assertTrue(row(shown(MilestonesFragment.class, R.id.content), 3).startsWith("Food Log\n"));
    }
}
