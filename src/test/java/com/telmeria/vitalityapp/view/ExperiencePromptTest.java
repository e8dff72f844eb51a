/*
 * Drives the rating prompt through its chain of dialogs. The prompt builder comes from the
 * RoboGuice injector of a signed-in activity, and answer() clicks a button on the newest dialog
 * and returns the dialog after it. The first test follows each path: a poor answer leads to the
 * feedback mail, with and without a mail app, and a great answer leads to the store. The second
 * test checks how preferences kept under RatingTracker keys, the decline count and the date of the
 * last poor answer, hold the prompt back.
 */
package com.telmeria.vitalityapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.util.RatingTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;

/** The prompt that the challenge screens show after a join or a creation, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ExperiencePromptTest extends HostCase {

    private Activity activity;

    @Before
    public void signIn() throws Exception {
        activity = HostRun.signIn("jsmith", "Vitality1");
    }

    private AlertDialog prompt() {
        // show() returns the dialog it put up, or null when the stored answers hold the prompt
        // back; the assertNull checks rely on that null.
        return RoboGuice.getInjector(activity).getInstance(ExperienceDialogBuilder.class).show();
    }

    /** Clicks a button of the latest dialog and returns the dialog that follows, if any. */
    private static AlertDialog answer(int button) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Lets pending main-thread work run, so the dialog opened by the click exists before the
        // newest one is read.
        HostRun.idleUntil(() -> true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void greatLeadsToTheStoreAndPoorToTheFeedbackMail() throws Exception {
        assertEquals(activity.getString(R.string.experience_dialog_message), shadowOf(prompt()).getMessage().toString());
        // The negative button is the poor answer.
        AlertDialog poor = answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.feedback_dialog_message), shadowOf(poor).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:support@mail.example", mail.getDataString());
        // Without a mail app, sending feedback opens nothing and the app goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A poor answer stores its date, which blocks the prompt, so the date is cleared before
        // each new round.
        HostRun.preferences().edit().remove(RatingTracker.POOR_LAST_CHOSEN_DATE).apply();
        prompt();
        answer(AlertDialog.BUTTON_NEGATIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Switched back so later starts in this test are recorded as usual.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        HostRun.preferences().edit().remove(RatingTracker.POOR_LAST_CHOSEN_DATE).apply();
        prompt();
        AlertDialog rate = answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.rate_app_message), shadowOf(rate).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.telmeria.vitalityapp", shadowOf(activity).getNextStartedActivity().getDataString());
        // Once the member has gone to the store, the prompt is not shown again.
        assertNull(prompt());
    }

    @Test
    public void noThanksTwiceOrPoorWithinThreeMonthsStopsThePrompt() throws Exception {
        // Great, then no thanks on the rate dialog, is one decline; the prompt still shows after
        // it.
        prompt();
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(prompt());
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // The second decline stops the prompt.
        assertNull(prompt());

        // One day in milliseconds, 86,400,000; the 24L keeps the arithmetic in long.
        long day = 24L * 60 * 60 * 1000;
        // The decline count is reset so only the poor date decides; 40 days ago is within three
        // months, so the prompt stays blocked.
        HostRun.preferences().edit().putInt(RatingTracker.RATING_DECLINED_COUNT, 0)
                .putLong(RatingTracker.POOR_LAST_CHOSEN_DATE, System.currentTimeMillis() - 40 * day).apply();
        assertNull(prompt());
        // At 91 days the three months have passed, so the prompt shows again.
        HostRun.preferences().edit().putLong(RatingTracker.POOR_LAST_CHOSEN_DATE, System.currentTimeMillis() - 91 * day).apply();
        assertNotNull(prompt());
    }
}
