/*
 * Robolectric tests of the registration form. The open helper reaches the form from the sign-in
 * screen through the terms dialog. pickDateAndQuestion and type fill the form in. The next helper
 * submits it and returns the latest toast text. Rule failures and server errors come back as
 * toasts while the form stays open with Next enabled again, and a valid form finishes the activity
 * and creates the member on the stub server. The date and question are left unpicked in the rule
 * test until its final cases, which makes a blank question the last error reached.
 */
package com.telmeria.vitalityapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.onboarding.ChooseMotivatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends HostCase {


    /**
     * Resolves a string resource through the application, so expected messages follow the app's
     * own resources.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Register on the sign-in form, accept the terms, and wait for the security questions. */
    private static RegistrationActivity open() throws Exception {
        // Each call builds a fresh sign-in screen, so every test starts from the terms dialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.terms_of_service_title), shadowOf(terms).getTitle().toString());
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RegistrationActivity form = (RegistrationActivity) HostRun.next(login);
        // Accepting the dialog must store accepted_terms_of_service before the form is used.
        assertTrue(HostRun.preferences().getBoolean("accepted_terms_of_service", false));
        // The wait's result is asserted, so the test fails here if the switcher never shows child
        // 0 instead of typing into a form that is not showing.
        assertTrue(HostRun.idleUntil(() -> ((ViewSwitcher) form.findViewById(R.id.switcher)).getDisplayedChild() == 0));
        return form;
    }

    private static void type(RegistrationActivity form, String memberId, String username, String usernameAgain,
            String password, String passwordAgain, String answer) {
        ((EditText) form.findViewById(R.id.member_id)).setText(memberId);
        ((EditText) form.findViewById(R.id.username)).setText(username);
        ((EditText) form.findViewById(R.id.username_confirmation)).setText(usernameAgain);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        ((EditText) form.findViewById(R.id.password_confirmation)).setText(passwordAgain);
        ((EditText) form.findViewById(R.id.security_answer)).setText(answer);
    }

    /**
     * The month is zero-based, as DatePicker uses it, so (1985, 2, 14) shows "March 14, 1985".
     */
    private static void pickDateAndQuestion(RegistrationActivity form, int year, int month, int day) {
        form.findViewById(R.id.dob).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // updateDate only moves the picker, and the positive button is what hands the date to the
        // form.
        date.updateDate(year, month, day);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.security_question).performClick();
        AlertDialog questions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.security_questions_title), shadowOf(questions).getTitle().toString());
        // Idles before the item click so the question list is ready, and after it so the choice
        // reaches the form before returning.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is the question shown in the valid-form test: "In what city were you born?".
        shadowOf(questions).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(RegistrationActivity form) throws Exception {
        // Clearing toasts first means a null return shows this submit raised no toast at all,
        // which the Medicare case relies on.
        ShadowToast.reset();
        form.findViewById(R.id.next).performClick();
        // Next is disabled while a submit is in progress. The wait ends when it is enabled again
        // (an error) or when the form finishes (success).
        assertTrue(HostRun.idleUntil(() -> form.findViewById(R.id.next).isEnabled() || form.isFinishing()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void validFormCreatesTheAccountThatThenSignsIn() throws Exception {
        RegistrationActivity form = open();
        pickDateAndQuestion(form, 1985, 2, 14);
        assertEquals("March 14, 1985", ((TextView) form.findViewById(R.id.dob)).getText().toString());
        assertEquals("In what city were you born?", ((TextView) form.findViewById(R.id.security_question)).getText().toString());
        // The member id is typed with dashes, and the server must receive "200000001", so the
        // dashes are removed before sending.
        type(form, "200-00-0001", "cwalker", "cwalker", "Walker#2016", "Walker#2016", "Austin");
        next(form);
        assertTrue(form.isFinishing());
        assertEquals("200000001", server.state().member("cwalker").ssn);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("cwalker");
        ((EditText) login.findViewById(R.id.password)).setText("Walker#2016");
        // Set before signing in, so the first sign-in of the new account leads to
        // ChooseMotivatorActivity.
        HostRun.preferences().edit().putBoolean("has_seen_tour", true).apply();
        login.findViewById(R.id.sign_in).performClick();
        assertTrue(HostRun.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(ChooseMotivatorActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRuleOfTheFormShowsItsMessage() throws Exception {
        RegistrationActivity form = open();
        // Each row holds a username, its confirmation, a password, its confirmation and the
        // expected message. Each row breaks one rule, and all earlier checks pass. For example,
        // "cwalk" (5 characters) is too short and "Walk12" (6) is too short a password.
        Object[][] cases = {
                {"cwalk", "cwalk", "Walker12", "Walker12", R.string.error_username_too_short},
                {"cwalker_of_austin", "cwalker_of_austin", "Walker12", "Walker12", R.string.error_username_too_long},
                {"c.walker", "c.walker", "Walker12", "Walker12", R.string.error_username_nonalphanum},
                {"cwalker", "cwalkre", "Walker12", "Walker12", R.string.error_username_mismatch},
                {"cwalker", "cwalker", "Walk12", "Walk12", R.string.error_password_short},
                {"cwalker", "cwalker", "Walker1234567890", "Walker1234567890", R.string.error_password_long},
                {"cwalker", "cwalker", "Walker 12", "Walker 12", R.string.error_password_invalid_chars},
                {"cwalker", "cwalker", "Walker@#*", "Walker@#*", R.string.error_password_no_number},
                {"cwalker", "cwalker", "12345678", "12345678", R.string.error_password_no_alpha},
                {"cwalker1", "cwalker1", "CWalker1", "CWalker1", R.string.error_password_matches_username},
                {"cwalker", "cwalker", "Walker12", "Walker13", R.string.error_password_mismatch},
                {"cwalker", "cwalker", "Walker12", "Walker12", R.string.error_security_question_blank_question},
        };
        for (Object[] c : cases) {
            // The member id and answer stay valid in every row, so only the column under test can
            // fail.
            type(form, "200000001", (String) c[0], (String) c[1], (String) c[2], (String) c[3], "Austin");
            // The "username/password" message identifies the failing row.
            assertEquals(String.valueOf(c[0]) + "/" + c[2], text((Integer) c[4]), next(form));
            assertTrue(form.findViewById(R.id.next).isEnabled());
        }
        // Only now are a date and question picked, so a blank answer is the one error left.
        pickDateAndQuestion(form, 1985, 2, 14);
        type(form, "200000001", "cwalker", "cwalker", "Walker12", "Walker12", "");
        assertEquals(text(R.string.error_security_question_blank_answer), next(form));
        // No failed submit may create the account on the server.
        assertEquals(null, server.state().member("cwalker"));
    }

    @Test
    public void serverErrorsShowTheirTextAndTheMedicareOneEndsTheForm() throws Exception {
        RegistrationActivity form = open();
        pickDateAndQuestion(form, 1985, 2, 14);
        // An unknown member id makes the server reply with an error, whose text is shown as a
        // toast while the form stays on child 0.
        type(form, "999999999", "cwalker", "cwalker", "Walker12", "Walker12", "Austin");
        assertEquals("We could not find a member with the information you entered.", next(form));
        assertEquals(0, ((ViewSwitcher) form.findViewById(R.id.switcher)).getDisplayedChild());
        assertTrue(form.findViewById(R.id.next).isEnabled());

        pickDateAndQuestion(form, 1948, 10, 2);
        type(form, "200000002", "hmoore", "hmoore", "Moore1948", "Moore1948", "Louisville");
        // A null toast means the Medicare reply is shown as a dialog, not a toast.
        assertEquals(null, next(form));
        AlertDialog medicare = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Medicare members use the member website to reach their wellness programme.",
                shadowOf(medicare).getMessage().toString());
        // The form stays open until the dialog is confirmed, and only then does it finish.
        assertFalse(form.isFinishing());
        medicare.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(HostRun.idleUntil(form::isFinishing));
    }

    @Test
    public void medicareSwitchShowsItsDialog() throws Exception {
        RegistrationActivity form = open();
        // Tapping the Medicare switch raises the access-denied dialog straight away.
        form.findViewById(R.id.medicare_member).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.medicare_member_access_denied), shadowOf(dialog).getMessage().toString());
        // The negative button must turn the switch back off.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(HostRun.idleUntil(() -> !((android.widget.CompoundButton) form.findViewById(R.id.medicare_member)).isChecked()));

        form.findViewById(R.id.medicare_member).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(HostRun.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null));
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Compares the whole flag set, so the restart of the sign-in screen carries exactly these
        // two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
    }
}
