/*
 * Exercises LoginActivity against the stub server: field validation, the terms dialog, routing to
 * the tour, motivator choice or main screen, server error text, the medicare denial, remember-me
 * and the forgot links. signIn builds a fresh LoginActivity, fills only the fields it is given and
 * taps Sign in; started then waits until that activity records a next activity. The flags that
 * acceptTerms writes to shared preferences decide which dialog or screen follows, so they are
 * written before the activity is built. Tests that sign in more than once clear the session id the
 * application holds in memory between attempts, as a fresh start would.
 */
package com.telmeria.vitalityapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.VitalityApplication;
import com.telmeria.vitalityapp.activity.onboarding.ChooseMotivatorActivity;
import com.telmeria.vitalityapp.activity.onboarding.TourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends HostCase {


    private static String text(int id) {
        // Resolved through the application context, so comparisons use the same text the app
        // shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void acceptTerms(boolean tourSeen) {
        // Marks both terms versions accepted so no terms dialog appears, and has_seen_tour chooses
        // between the tour and the next onboarding step; apply updates the in-memory preferences
        // at once.
        HostRun.preferences().edit().putBoolean("accepted_terms_of_service", true)
                .putBoolean("accepted_2016_terms_of_service", true).putBoolean("has_seen_tour", tourSeen).apply();
    }

    /** Opens the form, fills it and taps Sign in. */
    private static LoginActivity signIn(String username, String password, Boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A null username leaves the field as the activity filled it, and a null remember leaves
        // the box as restored; remember-me relies on both.
        if (username != null) {
            ((EditText) login.findViewById(R.id.username)).setText(username);
        }
        if (remember != null) {
            ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(remember);
        }
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click returns at once and the server reply arrives later, so callers wait through
        // started or idleUntil.
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    private static Intent started(LoginActivity login) throws Exception {
        // Peeks so the wait does not consume the intent, then takes it; fails if idleUntil returns
        // false.
        assertTrue(HostRun.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void signInKeepsTheSessionStoresTheFlagsAndOpensTheMainScreen() throws Exception {
        assertTrue(HostRun.signIn("jsmith", "Vitality1") instanceof VitalityActivity);
        String session = ((VitalityApplication) RuntimeEnvironment.getApplication()).getSessionId();
        SharedPreferences prefs = HostRun.preferences();
        // The session id held by the application is also persisted, and the server maps it back to
        // the member who signed in.
        assertEquals(session, prefs.getString("session_id", null));
        assertEquals("jsmith", server.state().sessionMember(session).username);
        // The eligibility call needs the session, so these also show that it went out as a header.
        assertTrue(prefs.getBoolean("ELIGIBLE_CALL_A_COACH", false));
        assertTrue(prefs.getBoolean("ELIGIBLE_HEALTHYFOODS", false));
        assertEquals("100 Main Street", prefs.getString("ADDRESS_LINE1", null));
        assertTrue(prefs.getBoolean("has_onboarded", false));
        assertTrue(prefs.getBoolean("has_vitality_age", false));
        // The stored key is the server's encrypted value as sent.
        assertEquals(server.state().member("jsmith").encryptedMemberGenKey, prefs.getString("ENCRYPTED_MEMBER_GEN_KEY", null));
    }

    @Test
    public void signInGoesToTheTourOrChooseMotivatorUntilOnboarded() throws Exception {
        acceptTerms(false);
        // With the tour unseen, sign-in opens TourActivity.
        assertEquals(TourActivity.class.getName(), started(signIn("newmember", "Welcome1", null)).getComponent().getClassName());
        ((VitalityApplication) RuntimeEnvironment.getApplication()).setSessionId(null);
        // Once the tour is seen, the same member is sent to ChooseMotivatorActivity instead.
        acceptTerms(true);
        assertEquals(ChooseMotivatorActivity.class.getName(),
                started(signIn("newmember", "Welcome1", null)).getComponent().getClassName());
    }

    @Test
    public void riskGroupOfAnAsoMemberIsStored() throws Exception {
        acceptTerms(true);
        // Waits for the next screen, then polls separately for the consent flags.
        started(signIn("asomember", "Vitality3", null));
        assertTrue(HostRun.idleUntil(() -> HostRun.preferences().getBoolean("consent_expired", false)));
        assertTrue(HostRun.preferences().getBoolean("can_update_consent", false));
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() {
        // A username of spaces counts as empty; terms are not accepted here, yet no dialog shows,
        // so validation stops before the terms step.
        LoginActivity login = signIn("  ", "", null);
        assertEquals(text(R.string.login_txt_username_error), ((EditText) login.findViewById(R.id.username)).getError());
        assertEquals(text(R.string.login_txt_password_error), ((EditText) login.findViewById(R.id.password)).getError());
        assertEquals(View.GONE, login.findViewById(R.id.spinner).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void termsFirstThenWrongCredentialsShowTheServerText() throws Exception {
        // Terms are not accepted, so the click first shows the terms dialog, which loads the
        // bundled tos.html.
        LoginActivity login = signIn("jsmith", "wrong", null);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.terms_of_service_title), shadowOf(terms).getTitle().toString());
        assertEquals("file:///android_asset/tos.html", shadowOf((WebView) shadowOf(terms).getView()).getLastLoadedUrl());
        // Accepting stores both terms flags, after which sign-in goes ahead and fails.
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(HostRun.idleUntil(() -> HostRun.preferences().getBoolean("accepted_terms_of_service", false)));
        assertTrue(HostRun.preferences().getBoolean("accepted_2016_terms_of_service", false));
        assertTrue(HostRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // The server's message is toasted word for word, and the spinner is hidden again.
        assertEquals("The username or password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void medicareMemberGetsTheAccessDeniedDialog() throws Exception {
        acceptTerms(true);
        signIn("medicare1", "Medicare1", null);
        // The denial is an alert dialog shown after the server replies, hence the wait.
        assertTrue(HostRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(text(R.string.medicare_member_access_denied),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rememberMeSignsInWithTheEncryptedNameUntilUntickedOrEdited() throws Exception {
        acceptTerms(true);
        started(signIn("jsmith", "Vitality1", true));
        SharedPreferences prefs = HostRun.preferences();
        // The redacted form keeps the first two letters and the last one of the six-letter
        // username, with three stars in place of the middle three.
        assertEquals("js***h", prefs.getString("redacted_username", null));
        ((VitalityApplication) RuntimeEnvironment.getApplication()).setSessionId(null);

        // Only the password is typed; the form is prefilled from the stored values and still
        // reaches the main screen.
        LoginActivity again = signIn(null, "Vitality1", null);
        assertEquals("js***h", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remember_me)).isChecked());
        assertEquals(VitalityActivity.class.getName(), started(again).getComponent().getClassName());
        ((VitalityApplication) RuntimeEnvironment.getApplication()).setSessionId(null);

        LoginActivity edited = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) edited.findViewById(R.id.username)).append("x");
        assertFalse(((CheckBox) edited.findViewById(R.id.remember_me)).isChecked());
        assertEquals("", prefs.getString("redacted_username", null));
        assertEquals("", prefs.getString("encrypted_username", null));

        started(signIn("jsmith", "Vitality1", true));
        ((VitalityApplication) RuntimeEnvironment.getApplication()).setSessionId(null);
        // Unticking the box on a remembered form empties the username field and the stored
        // encrypted name.
        LoginActivity unticked = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) unticked.findViewById(R.id.remember_me)).setChecked(false);
        assertEquals("", ((EditText) unticked.findViewById(R.id.username)).getText().toString());
        assertEquals("", prefs.getString("encrypted_username", null));
    }

    @Test
    public void forgotUsernameAndPasswordOpenTheWebView() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_username).performClick();
        Intent username = shadowOf(login).getNextStartedActivity();
        assertEquals(text(R.string.forgot_username_url), username.getStringExtra("URL"));
        // The form passes the URL as an extra; building WebViewActivity from that intent shows the
        // title and loads that URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, username).setup().get();
        assertEquals(text(R.string.forgot_username_title), web.getTitle().toString());
        assertEquals(text(R.string.forgot_username_url), shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl());
        login.findViewById(R.id.forgot_password).performClick();
        // The password link goes to the same activity, with its title passed in ACTION_BAR_TITLE.
        Intent password = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), password.getComponent().getClassName());
        assertEquals(text(R.string.forgot_password_title), password.getStringExtra("ACTION_BAR_TITLE"));
        assertEquals(text(R.string.forgot_password_url), password.getStringExtra("URL"));
    }
}
