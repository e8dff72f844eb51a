/*
 * Robolectric tests of the health assessment screens: the category list with its per-category
 * counts and overall progress, answering questions through radio groups, pickers and dialogs,
 * submission, rows for unknown images and recycled views, and the H1 CAS reward offer with its
 * dashboard reminder. Navigation goes through HostScreens: questions opens the drawer entry, taps
 * a category row and waits until the question list has an adapter. Checks on submission read what
 * the stub server recorded on the jsmith member, through stored. Server data edits are made before
 * signIn so that the first load already sees them.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthAssessmentTest extends HostCase {

    /**
     * This is the stub server's member record, which collects the answers the app submits during a
     * test.
     */
    private Member jsmith;

    @Before
    public void prepare() throws Exception {
        // It is read again before each test from the inherited server state.
        jsmith = server.state().member("jsmith");
    }

    private static String string(int id) {
        // Expected dialog and toast text comes from the application's resources rather than being
        // hard-coded.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static HACategoriesFragment categories(Activity main) throws Exception {
        HACategoriesFragment categories = HostScreens.waitFor(main, HACategoriesFragment.class);
        // The result of idleUntil is not asserted here, so an adapter that never arrives shows up
        // as a failure in a later step.
        HostRun.idleUntil(() -> categories.categoryList.getAdapter() != null);
        return categories;
    }

    private static HAQuestionsFragment questions(Activity main, int position) throws Exception {
        HostScreens.openFromDrawer(main, "Health Assessment", HACategoriesFragment.class);
        // Positions count the header row: category 4 in the server JSON (Stress) is list position
        // 5, and Vitality Age is position 1.
        HostScreens.tapRow(categories(main).categoryList, position);
        HAQuestionsFragment questions = HostScreens.waitFor(main, HAQuestionsFragment.class);
        HostRun.idleUntil(() -> questions.haQuestionsList.getAdapter() != null);
        return questions;
    }

    /** The row of the visible question, as the list builds it. */
    private static View row(HAQuestionsFragment questions, int position) {
        ListView list = questions.haQuestionsList;
        // A null convertView forces a new row view, so it shows the adapter's current state for
        // that question.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps an answer of a button group, icon button group or radio list row. */
    private static View choose(HAQuestionsFragment questions, int position, int answer) {
        View row = row(questions, position);
        ((RadioGroup) row.findViewById(R.id.answers)).getChildAt(answer).findViewById(R.id.radio_button).performClick();
        return row;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What the server stored for the question: answer ids, or the text answer. */
    private List<String> stored(int questionId) {
        List<String> answers = new ArrayList<>();
        for (Member.Answer a : jsmith.haAnswers) {
            // A null answerId marks a free-text answer, such as the birth date stored as
            // "06/1970".
            if (a.questionId == questionId) answers.add(a.answerId != null ? String.valueOf(a.answerId) : a.answerValue);
        }
        // Sorting makes the comparisons independent of the order the server saved in, for example
        // a multi-select giving 1062 and 1063.
        Collections.sort(answers);
        return answers;
    }

    @Test
    public void categoriesShowTheirAnsweredCounts() throws Exception {
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HostScreens.openFromDrawer(main, "Health Assessment", HACategoriesFragment.class);
        HACategoriesFragment categories = categories(main);
        // One header row plus six categories.
        assertEquals(1 + 6, categories.categoryList.getCount());
        String text = HostScreens.rowsText(categories.categoryList);
        assertTrue(text, text.contains("Notice of Privacy Practices") && text.contains("Vitality Age\nCompleted")
                && text.contains("Physical Activity\n1 of 2 questions answered") && text.contains("Stress\nNot started"));
        assertEquals("40% complete", categories.progressTextView.getText().toString());
        assertEquals(40, categories.progressBar.getProgress());
        // Opening the categories as jsmith shows the informative dialog.
        assertEquals(string(R.string.question_informative_dialog),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void answeringEveryQuestionOfACategorySubmitsAndRaisesItsCount() throws Exception {
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HAQuestionsFragment stress = questions(main, 5);
        assertEquals("3 questions remaining", stress.progressText.getText().toString());
        // Answer index n of a Stress question maps to id 50q(n+1): index 2 of question 501 is
        // 5013, index 0 of 502 is 5021, and index 1 of 503 is 5032.
        choose(stress, 0, 2);
        choose(stress, 1, 0);
        // Submit stays disabled while any question is left unanswered.
        assertFalse(stress.submitView.isEnabled());
        assertEquals("Sleeping well", text(choose(stress, 2, 1), R.id.selected_answer_text));
        assertEquals("0 questions remaining", stress.progressText.getText().toString());
        assertEquals(100, stress.progressBar.getProgress());

        stress.submitView.performClick();
        HACategoriesFragment categories = categories(main);
        // Completing Stress awards its 100 points, which the toast reports.
        assertEquals("You earned 100 points for completing Stress.", ShadowToast.getTextOfLatestToast());
        assertTrue(HostScreens.rowsText(categories.categoryList).contains("Stress\nCompleted"));
        assertEquals(List.of("5013"), stored(501));
        assertEquals(List.of("5021"), stored(502));
        assertEquals(List.of("5032"), stored(503));
    }

    @Test
    public void pickersDialogsAndFollowUpQuestionsAnswerTheVitalityAge() throws Exception {
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HAQuestionsFragment age = questions(main, 1);
        // Vitality Age is already complete, so all five rows are answered and submit starts
        // enabled.
        assertEquals(5, age.haQuestionsList.getCount());
        assertTrue(age.submitView.isEnabled());

        // "Yes" to smoking shows its follow-up question, unanswered, so submit is off again.
        choose(age, 2, 2);
        // The follow-up is inserted at row 3, raising the count from 5 to 6.
        assertEquals(6, age.haQuestionsList.getCount());
        assertEquals("1 question remaining", age.progressText.getText().toString());
        assertFalse(age.submitView.isEnabled());

        row(age, 3).findViewById(R.id.answer).performClick();
        AlertDialog numberDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) numberDialog.findViewById(R.id.answer_picker)).setValue(2);
        numberDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Submit is enabled again only after the follow-up answer has been applied.
        assertTrue(HostRun.idleUntil(() -> age.submitView.isEnabled()));

        row(age, 0).findViewById(R.id.answer).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is June, which is stored as "06/1970".
        date.updateDate(1970, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostRun.idleUntil(() -> true);

        // Choosing conditions clears the exclusive "None".
        row(age, 5).findViewById(R.id.answer).performClick();
        AlertDialog multi = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = multi.getListView();
        // Items 1 and 2 are checked; item 0, the exclusive "None", must end up unchecked. The
        // checked items are stored as 1062 and 1063.
        for (int item = 1; item <= 2; item++) {
            items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        }
        assertFalse(items.isItemChecked(0));
        multi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostRun.idleUntil(() -> true);
        // The chosen labels are joined with ", " in the row.
        assertEquals("High blood pressure, Diabetes", text(row(age, 5), R.id.answer));

        age.submitView.performClick();
        categories(main);
        assertEquals(List.of("06/1970"), stored(101));
        assertEquals(List.of("1033"), stored(103));
        assertEquals(List.of("1043"), stored(104));
        assertEquals(List.of("1062", "1063"), stored(106));
    }

    @Test
    public void aCategoryWhoseImageTheAppLacksIsListedWithoutAnIcon() throws Exception {
        // The new category is appended last, so with the header row it lands at list position 7.
        server.state().data().getAsJsonObject("healthAssessment").getAsJsonArray("categories").add(new JsonParser().parse(
                "{\"id\": \"mindfulness\", \"name\": \"Mindfulness\", \"imageName\": \"icn_assessment_mindfulness\", \"points\": 100,"
                + " \"questions\": [{\"question_id\": 701, \"text\": \"Do you meditate?\", \"style\": \"ButtonGroup\","
                + " \"answers\": [{\"answer_id\": 7011, \"text\": \"Yes\"}, {\"answer_id\": 7012, \"text\": \"No\"}]}]}"));
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HostScreens.openFromDrawer(main, "Health Assessment", HACategoriesFragment.class);
        ListView list = categories(main).categoryList;
        assertEquals(1 + 7, list.getCount());
        View mindfulness = list.getAdapter().getView(7, null, list);
        assertEquals("Mindfulness\nNot started\n", HostRun.screenText(mindfulness));
        // An imageName with no matching drawable leaves the icon empty rather than failing the
        // row.
        assertNull(((ImageView) mindfulness.findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void aRecycledQuestionRowShowsOnlyItsOwnQuestionsAnswer() throws Exception {
        JsonArray categories = server.state().data().getAsJsonObject("healthAssessment").getAsJsonArray("categories");
        // An unanswered Date question is added to Vitality Age, and an IconButtonGroup question is
        // added to Stress.
        categories.get(0).getAsJsonObject().getAsJsonArray("questions").add(new JsonParser().parse(
                "{\"question_id\": 107, \"text\": \"When did you last see a doctor?\", \"style\": \"Date\", \"answers\": []}"));
        categories.get(4).getAsJsonObject().getAsJsonArray("questions").add(new JsonParser().parse(
                "{\"question_id\": 504, \"text\": \"What helps you sleep?\", \"style\": \"IconButtonGroup\", \"answers\": ["
                + "{\"answer_id\": 5041, \"text\": \"Exercise\", \"iconSelectedIdentifier\": \"icn_path_getactive\", \"iconUnselectedIdentifier\": \"ic_assessment_active\"},"
                + "{\"answer_id\": 5042, \"text\": \"A quiet evening\", \"iconSelectedIdentifier\": \"icn_path_sleep\", \"iconUnselectedIdentifier\": \"ic_assessment_sleep\"}]}"));
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HAQuestionsFragment age = questions(main, 1);
        ListView list = age.haQuestionsList;
        // Smoking "Yes" shows the unanswered count of cigarettes (3), above the answered active days (4).
        choose(age, 2, 2);
        // Row 4's answered view is passed as convertView to mimic recycling; the follow-up's
        // answer must come out empty.
        assertEquals("", text(list.getAdapter().getView(3, row(age, 4), list), R.id.answer));
        // The birth date's row (0), reused for the new unanswered date question (6), then for its "don't know".
        View date = list.getAdapter().getView(6, row(age, 0), list);
        assertEquals("", text(date, R.id.answer));
        assertFalse(((RadioButton) date.findViewById(R.id.dont_know)).isChecked());
        date.findViewById(R.id.dont_know).performClick();
        // Rebuilding with the same recycled view keeps the "don't know" check, which shows that
        // the state is held per question and not in the view.
        date = list.getAdapter().getView(6, row(age, 0), list);
        assertEquals("", text(date, R.id.answer));
        assertTrue(((RadioButton) date.findViewById(R.id.dont_know)).isChecked());

        HAQuestionsFragment stress = questions(main, 5);
        View relax = choose(stress, 2, 1);
        assertEquals("Sleeping well", text(relax, R.id.selected_answer_text));
        // Row 3 is the added, unanswered icon question; built from the answered row's view, it
        // must show no selected text.
        assertEquals("", text(stress.haQuestionsList.getAdapter().getView(3, relax, stress.haQuestionsList), R.id.selected_answer_text));
    }

    @Test
    public void declinedH1CasRewardIsOfferedOnceThenRemindedOnTheDashboard() throws Exception {
        // This is set before sign-in, and the next dialog checked is the reward offer.
        HostRun.preferences().edit().putBoolean("questions_section_visited", true).apply();
        Activity main = HostRun.signIn("h1casmember", "Vitality2");
        HostScreens.openFromDrawer(main, "Health Assessment", HACategoriesFragment.class);
        categories(main);
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.health_assessment_h1_cas_reward_text), shadowOf(reward).getMessage().toString());
        // The time is taken before the decline, so the stored reminder date is measured from just
        // before it is set.
        long now = System.currentTimeMillis();
        reward.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostRun.idleUntil(() -> true);
        assertEquals(string(R.string.health_assessment_h1_cas_reward_reminder), ShadowToast.getTextOfLatestToast());
        // Integer division by 86,400,000 ms per day gives whole days; the 29 to 30 range allows
        // for rounding around a 30-day reminder. A missing key gives a default of 0 and a negative
        // count, which fails.
        long days = (HostRun.preferences().getLong("ha_reward_reminder_date", 0) - now) / 86400000L;
        assertTrue("reminder in " + days + " days", days >= 29 && days <= 30);

        // Clearing the latest dialog means the assertNull below judges only the second visit.
        ShadowAlertDialog.reset();
        HostScreens.openFromDrawer(main, "Health Assessment", HACategoriesFragment.class);
        categories(main);
        assertNull("offered once", ShadowAlertDialog.getLatestAlertDialog());

        // Thirty days on, the dashboard asks again and opens the mall.
        HostRun.preferences().edit().putLong("ha_reward_reminder_date", now - 1000).apply();
        HostScreens.openFromDrawer(main, "Dashboard", DashboardFragment.class);
        HostRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HumanaWebViewFragment mall = HostScreens.waitFor(main, HumanaWebViewFragment.class);
        assertTrue(mall.getArguments().toString().contains("health-portal.example"));
        // Accepting from the dashboard resets the reminder date to 0.
        assertEquals(0, HostRun.preferences().getLong("ha_reward_reminder_date", -1));
    }

    @Test
    public void acceptedH1CasRewardOpensTheMallFromTheDashboard() throws Exception {
        HostRun.preferences().edit().putBoolean("questions_section_visited", true).apply();
        Activity main = HostRun.signIn("h1casmember", "Vitality2");
        HostScreens.openFromDrawer(main, "Health Assessment", HACategoriesFragment.class);
        categories(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HumanaWebViewFragment mall = HostScreens.waitFor(main, HumanaWebViewFragment.class);
        assertTrue(mall.getArguments().toString().contains("health-portal.example"));
        // Accepting the offer directly leaves the mall-request flag stored as false; the true
        // default fails if the key is missing.
        assertFalse(HostRun.preferences().getBoolean("ha_mall_webview_requested", true));
    }
}
