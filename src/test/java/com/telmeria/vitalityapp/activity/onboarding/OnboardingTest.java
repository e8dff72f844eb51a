/*
 * Walks members through onboarding on the stub server: the tour pager, choosing a motivator
 * category and image, choosing a path, answering the health assessment questions and running
 * CompleteOnboardingService. Each step's activity is reached through HostRun.next from the one
 * before. The tests check the shared-preference values written along the way and what the server's
 * Member record ends up holding. Pager pages and motivator categories are found by their text
 * rather than by position, and the started service is run by hand before the test waits for the
 * server to mark the member onboarded.
 */
package com.telmeria.vitalityapp.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.VitalityApplication;
import com.telmeria.vitalityapp.activity.LoginActivity;
import com.telmeria.vitalityapp.activity.VitalityActivity;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.service.CompleteOnboardingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends HostCase {


    /** Signs in without having seen the tour, so sign-in opens it. */
    private static TourActivity signInToTour(String username, String password) throws Exception {
        // Only the terms flags are set, leaving has_seen_tour unset so that sign-in opens the
        // tour.
        HostRun.preferences().edit().putBoolean("accepted_terms_of_service", true)
                .putBoolean("accepted_2016_terms_of_service", true).apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        // Fails with ClassCastException if sign-in leads anywhere but the tour.
        return (TourActivity) HostRun.next(login);
    }

    /** The instantiated page of the pager that shows slide position + 1. */
    private static View page(ViewPager pager, int position) {
        // The expected text comes from the resource tour_slide<position + 1>, passed through
        // Html.fromHtml as the page shows it; position 0 reads tour_slide1.
        String text = Html.fromHtml(pager.getContext().getString(
                pager.getResources().getIdentifier("tour_slide" + (position + 1), "string", pager.getContext().getPackageName()))).toString();
        // A ViewPager keeps only some pages as children, and their child order need not follow
        // position, so pages are matched by text; fails if the wanted page is not among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tour_text)).getText().toString().equals(text)) return child;
        }
        throw new AssertionError("page " + position + " not instantiated");
    }

    /** Taps through every page; returns the number of pages. */
    private static int tapThroughTour(TourActivity tour) {
        ViewPager pager = (ViewPager) tour.findViewById(R.id.tour_pager);
        int pages = pager.getAdapter().getCount();
        for (int i = 0; i < pages; i++) {
            assertEquals(i, pager.getCurrentItem());
            View page = page(pager, i);
            // Only the last page shows the end-tour button; each tap on a page moves the pager one
            // step, checked at the top of the next turn.
            assertEquals(i == pages - 1, page.findViewById(R.id.end_tour_button).getVisibility() == View.VISIBLE);
            page.performClick();
        }
        // Tapping the last page does not move past it; only its end-tour button ends the tour.
        assertEquals(pages - 1, pager.getCurrentItem());
        page(pager, pages - 1).findViewById(R.id.end_tour_button).performClick();
        // Ending the tour records has_seen_tour and finishes the tour activity.
        assertTrue(HostRun.preferences().getBoolean("has_seen_tour", false));
        assertTrue(tour.isFinishing());
        return pages;
    }

    @Test
    public void tourOfFivePagesLeadsANewMemberToChooseMotivator() throws Exception {
        TourActivity tour = signInToTour("newmember", "Welcome1");
        // Five slides, then the motivator chooser for a member who has not onboarded.
        assertEquals(5, tapThroughTour(tour));
        assertEquals(ChooseMotivatorActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tourOfAnOnboardedH1CasMemberHasFourPagesAndLeadsToTheMainScreen() throws Exception {
        TourActivity tour = signInToTour("h1casmember", "Vitality2");
        // One slide fewer for this member, then straight to the main screen.
        assertEquals(4, tapThroughTour(tour));
        assertEquals(VitalityActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the motivator categories and taps the one named. */
    private static ChooseMotivatorActivity pickCategory(Activity signedIn, String name) throws Exception {
        // The cast fails unless sign-in landed on the motivator chooser.
        ChooseMotivatorActivity choose = (ChooseMotivatorActivity) signedIn;
        final ViewGroup categories = (ViewGroup) choose.findViewById(R.id.categories);
        // Waits for all four categories, then clicks every one whose label matches; no match
        // clicks nothing and does not fail here.
        assertTrue(HostRun.idleUntil(() -> categories.getChildCount() == 4));
        for (int i = 0; i < categories.getChildCount(); i++) {
            View category = categories.getChildAt(i);
            if (((TextView) category.findViewById(R.id.label)).getText().toString().equals(name)) category.performClick();
        }
        return choose;
    }

    @Test
    public void ownPhotoTakenOrChosenBecomesTheMotivatorImage() throws Exception {
        ChooseMotivatorActivity choose = pickCategory(HostRun.signIn("newmember", "Welcome1"), "Travel");
        ViewGroup banners = (ViewGroup) choose.findViewById(R.id.motivator_banners);
        View next = choose.findViewById(R.id.next);
        assertEquals(4, banners.getChildCount());
        // Next stays disabled until an image has been chosen.
        assertFalse(next.isEnabled());

        // Choosing from the gallery is cancelled: nothing is chosen.
        banners.getChildAt(0).performClick();
        // Item 1 of the banner's dialog picks from the gallery; item 0, used further down, takes a
        // camera photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A cancelled pick leaves nothing chosen.
        shadowOf(choose).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertFalse(next.isEnabled());

        // A photo from the gallery, then one taken with the camera: the last one counts.
        banners.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The gallery returns a content URI, stored as the selected image when Next is pressed.
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals("content://media/external/images/media/7", HostRun.preferences().getString("selected_motivator_image", null));

        HostRun.installMediaScanner();
        banners.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns RESULT_OK with no data; a file with a numeric suffix becomes the
        // image, replacing the gallery choice.
        shadowOf(choose).receiveResult(camera, Activity.RESULT_OK, null);
        next.performClick();

        SharedPreferences prefs = HostRun.preferences();
        assertEquals("Travel", prefs.getString("motivator_category", null));
        assertTrue(prefs.getString("selected_motivator_image", "").matches("file:.*/humana_vitality_image_\\d+\\.jpg"));
        // Next then opens ChoosePathActivity, with the category stored beside the image.
        assertEquals(ChoosePathActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the paths; returns their names as listed. */
    private static String pathNames(ChoosePathActivity choosePath) throws Exception {
        // Waits for the adapter, then inflates each row with getView and joins the path_name
        // texts, each followed by a bar: two paths A and B give "A|B|".
        final ListView list = (ListView) choosePath.findViewById(R.id.paths_list);
        assertTrue(HostRun.idleUntil(() -> list.getAdapter() != null));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(R.id.path_name)).getText()).append('|');
        }
        return names.toString();
    }

    private static Intent startedService(Activity activity) {
        Intent service;
        // Drains the activity's started services, discarding any other kind, and fails once the
        // queue is empty without finding CompleteOnboardingService.
        while ((service = shadowOf(activity).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(CompleteOnboardingService.class.getName())) return service;
        }
        throw new AssertionError("CompleteOnboardingService not started");
    }

    /** Runs the service as the system would, and waits until the server has recorded the onboarding. */
    private void completeOnboarding(Activity activity, final Member member) throws Exception {
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        Robolectric.buildService(CompleteOnboardingService.class, startedService(activity)).create().startCommand(0, 1);
        assertTrue(HostRun.idleUntil(() -> member.onboarded));
    }

    /** Answers the question in the row the app builds for it, in the simplest way its style offers. */
    private static void answer(View row) throws Exception {
        // Uses the first control the row offers: a don't-know button, else a radio button, else
        // the answer view, which opens a dialog.
        View dontKnow = row.findViewById(R.id.dont_know);
        View radio = row.findViewById(R.id.radio_button);
        if (dontKnow != null) {
            dontKnow.performClick();
        } else if (radio != null) {
            radio.performClick();
        } else {
            row.findViewById(R.id.answer).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView choices = dialog.getListView();
            // When the dialog holds a list, its first item is chosen before the positive button
            // confirms; a dialog without a list is confirmed as it opened.
            if (choices != null && choices.getAdapter() != null) {
                choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The result is ignored; this runs the work queued by confirming.
            HostRun.idleUntil(() -> true);
        }
    }

    @Test
    public void stockPhotoPathAndFirstHealthAssessmentCompleteOnboarding() throws Exception {
        Member member = server.state().member("newmember");
        // Served out of order: the app lists them by ordinal.
        JsonArray paths = server.state().data().getAsJsonArray("paths");
        // Swaps in a reversed copy of the served paths, so the expected order below shows that the
        // app sorts by ordinal instead of keeping response order.
        JsonArray reversed = new JsonArray();
        for (int i = paths.size() - 1; i >= 0; i--) reversed.add(paths.get(i));
        server.state().data().add("paths", reversed);

        ChooseMotivatorActivity choose = pickCategory(HostRun.signIn("newmember", "Welcome1"), "Family");
        ViewGroup banners = (ViewGroup) choose.findViewById(R.id.motivator_banners);
        banners.getChildAt(2).performClick();
        choose.findViewById(R.id.next).performClick();
        String photo = HostRun.preferences().getString("selected_motivator_image", "");
        // Child 2 is a stock image, stored as an http URL ending in family_2.png.
        assertTrue(photo, photo.matches("http://.*/images/family_2\\.png"));

        ChoosePathActivity choosePath = (ChoosePathActivity) HostRun.next(choose);
        assertEquals("Get Active|Eat Better|Lose Weight|Get More Sleep|Stress Less|Adjust a Smoking Habit|I Know What I Want|",
                pathNames(choosePath));
        ListView list = (ListView) choosePath.findViewById(R.id.paths_list);
        // Position 1 in the sorted list is Eat Better; the preference stores the name, while the
        // intent extra checked below carries the id "2".
        list.performItemClick(null, 1, 1);
        assertEquals("Eat Better", HostRun.preferences().getString("selected_path_id", null));

        HAQuestionsActivity ha = (HAQuestionsActivity) HostRun.next(choosePath);
        assertEquals("2", ha.getIntent().getStringExtra("selected_path"));
        final ListView questions = (ListView) ha.findViewById(R.id.content);
        assertTrue(HostRun.idleUntil(() -> questions.getAdapter() != null));
        // The adapter is a HeaderViewListAdapter; its last position holds the Next button, and the
        // wrapped QuestionsAdapter gives the question rows only.
        View next = questions.getAdapter().getView(questions.getAdapter().getCount() - 1, null, questions);
        QuestionsAdapter adapter = (QuestionsAdapter) ((HeaderViewListAdapter) questions.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Next must stay disabled before each row is answered, and is enabled only after the
            // last one.
            assertFalse(next.isEnabled());
            answer(adapter.getView(i, null, questions));
        }
        assertTrue(next.isEnabled());
        next.performClick();
        // Waits for the next activity before reading the toast that reports the points.
        assertTrue(HostRun.idleUntil(() -> shadowOf(ha).peekNextStartedActivity() != null));
        assertEquals("You earned 500 points for completing Vitality Age.", ShadowToast.getTextOfLatestToast());
        assertEquals(VitalityActivity.class.getName(), shadowOf(ha).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, member.haAnswers.size());

        // After the service runs, the member holds the chosen path and motivator.
        completeOnboarding(ha, member);
        assertEquals("Eat Better", member.pathName);
        assertEquals("Family", member.motivatorName);
        // The next sign-in (a fresh start: no session in memory) goes straight to the main screen.
        ((VitalityApplication) RuntimeEnvironment.getApplication()).setSessionId(null);
        assertTrue(HostRun.signIn("newmember", "Welcome1") instanceof VitalityActivity);
    }

    @Test
    public void memberWithAVitalityAgeSkipsTheQuestions() throws Exception {
        Member member = server.state().member("h1casmember");
        // This member is onboarded by default; clearing the flag makes sign-in lead to the
        // motivator chooser, as the cast in pickCategory requires.
        member.onboarded = false;
        ChooseMotivatorActivity choose = pickCategory(HostRun.signIn("h1casmember", "Vitality2"), "Health");
        ((ViewGroup) choose.findViewById(R.id.motivator_banners)).getChildAt(1).performClick();
        choose.findViewById(R.id.next).performClick();
        ChoosePathActivity choosePath = (ChoosePathActivity) HostRun.next(choose);
        // Called only to wait until the paths are listed.
        pathNames(choosePath);
        ((ListView) choosePath.findViewById(R.id.paths_list)).performItemClick(null, 4, 4);
        assertEquals(VitalityActivity.class.getName(),
                shadowOf(choosePath).getNextStartedActivity().getComponent().getClassName());
        completeOnboarding(choosePath, member);
        assertEquals("Stress Less", member.pathName);
        assertEquals("Health", member.motivatorName);
    }
}
