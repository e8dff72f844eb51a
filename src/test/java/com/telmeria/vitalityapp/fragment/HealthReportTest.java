/*
 * Robolectric tests of the health report screen, driven by signing in and opening it from the
 * drawer. The first test registers a PDF viewer, then checks that the report is written to the
 * cache directory as a PDF and handed to that viewer through a content URI with read permission,
 * and that the button reopens the same URI. The second test empties the stub member's answers so
 * the load fails, checks the sorry dialog, then restores them and retries through the button until
 * the install prompt appears and its positive button opens a market link. Each test first clears
 * FileProvider's static cache of roots.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.FileProvider;
import android.view.View;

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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HealthReportTest extends HostCase {

    /**
     * The stub server's record for the member; tests change it to alter what the server answers
     * the app.
     */
    private Member jsmith;

    @Before
    public void prepare() throws Exception {
        // Looked up per test so that changes to its answers reach the server state the app reads.
        jsmith = server.state().member("jsmith");
        // FileProvider keeps the roots it resolved in a static map; each test has its own data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so reflection must open it and read it with a null
        // receiver before it can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static AlertDialog dialog() throws Exception {
        // Waits until any dialog exists and returns the latest one, so a test expecting a second
        // dialog must reset the shadow first or it gets the earlier dialog back.
        HostRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void reportIsSavedAndOpenedAsPdfThroughTheFileProvider() throws Exception {
        // A made-up viewer activity whose filter matches VIEW of application/pdf in the default
        // category; the second test registers none and ends at the install prompt instead.
        ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.View");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        Activity main = HostRun.signIn("jsmith", "Vitality1");
        HealthReportFragment report = HostScreens.openFromDrawer(main, "Health Report", HealthReportFragment.class);
        // Opening the screen alone starts the viewer, but only after the report loads, so the test
        // waits for a started activity.
        assertTrue(HostRun.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The URI path healthreport/report.pdf under the fragment's authority corresponds to the
        // file read from the cache directory below.
        assertEquals("content://" + HealthReportFragment.AUTHORITY + "/healthreport/report.pdf", open.getDataString());
        // The viewer can only read the content URI if this flag bit is set in the intent.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File saved = new File(main.getCacheDir(), "healthreport/report.pdf");
        // ISO-8859-1 maps each byte to one character, so the binary PDF reads without decoding
        // errors and the header and member name can be found as text.
        String pdfText = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdfText.startsWith("%PDF-") && pdfText.contains("Health Report for " + jsmith.name()));

        // The button now reopens the saved report.
        report.healthyReportOpen.performClick();
        // The reopened intent must carry the same content URI as the first one.
        assertEquals(open.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void failedLoadSaysSorryAndTheButtonRetriesUpToTheInstallPrompt() throws Exception {
        Activity main = HostRun.signIn("jsmith", "Vitality1");
        // Copied before clearing so they can be put back for the retry; with none left the report
        // load fails.
        List<Member.Answer> answers = new ArrayList<>(jsmith.haAnswers);
        jsmith.haAnswers.clear();
        HealthReportFragment report = HostScreens.openFromDrawer(main, "Health Report", HealthReportFragment.class);
        AlertDialog sorry = dialog();
        assertEquals(string(R.string.error_load_health_report), shadowOf(sorry).getMessage().toString());
        assertEquals(string(R.string.sorry), shadowOf(sorry).getTitle().toString());
        // The button stays visible after the failure so the user can retry.
        assertEquals(View.VISIBLE, report.healthyReportOpen.getVisibility());

        // Cleared so that dialog() waits for the install prompt instead of returning the sorry
        // dialog again.
        ShadowAlertDialog.reset();
        jsmith.haAnswers.addAll(answers);
        report.healthyReportOpen.performClick();
        // The progress bar shows while the retried load runs.
        assertEquals(View.VISIBLE, report.healthyReportProgressBar.getVisibility());
        AlertDialog install = dialog();
        assertEquals(string(R.string.prompt_pdf_reader_install), shadowOf(install).getMessage().toString());
        // Accepting the prompt starts the store page, which the test waits for before checking its
        // URI.
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostRun.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.adobe.reader", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
