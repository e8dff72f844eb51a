/*
 * Checks the app's start gate against the stub server. AppVersionInfoActivity hands on to
 * ForceUpdateActivity, keeping its extras, both when the version check passes and when the server
 * cannot be reached. It shows a blocking update dialog when the stub's minimum version is raised,
 * and the dialog's button opens the rule's update URL. The last test drives ForceUpdateActivity
 * alone. Its button opens the store listing, or, once a launchable copy of the new app is
 * installed, that app.
 */
package com.telmeria.vitalityapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends HostCase {


    /**
     * Builds the gate and idles until it starts an activity or shows a dialog. A timeout is not
     * reported here; it surfaces as a null intent or dialog in the caller's assertions.
     */
    private AppVersionInfoActivity gate(Intent intent) throws Exception {
        final AppVersionInfoActivity activity = Robolectric.buildActivity(AppVersionInfoActivity.class, intent).setup().get();
        HostRun.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    @Test
    public void currentVersionHandsOnToForceUpdateWithTheExtras() throws Exception {
        // The extra given to the gate must reach the activity it starts, unchanged.
        Intent started = shadowOf(gate(new Intent().putExtra("fragment_url", "humana-vitality://mall"))).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("humana-vitality://mall", started.getStringExtra("fragment_url"));
    }

    @Test
    public void unreachableServerHandsOnToForceUpdate() throws Exception {
        // Points the version check at port 1 on the loopback, where nothing normally listens, so
        // the request fails. The next test's startServer sets the property back.
        System.setProperty("vitality.version.endpoint", "http://127.0.0.1:1/Services/app-version-info");
        Intent started = shadowOf(gate(new Intent())).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void versionBelowMinimumShowsTheUpdateDialog() throws Exception {
        // Edits the stub server's live state, which reset restores before the next test. A minimum
        // of 2.0 must lie above the app's own version for the dialog to appear.
        JsonObject rule = server.state().data().getAsJsonObject("version").getAsJsonObject("android");
        rule.addProperty("minimumVersion", "2.0");
        AppVersionInfoActivity activity = gate(new Intent());
        // A blocked gate starts nothing and shows the dialog instead.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_required_text),
                shadowOf(dialog).getMessage().toString());
        // The neutral button is the update action, and the started intent must view the rule's
        // updateUrl.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        HostRun.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(rule.get("updateUrl").getAsString(), view.getDataString());
    }

    @Test
    public void getTheNewAppOpensTheStoreOrTheInstalledApp() {
        ForceUpdateActivity activity = Robolectric.buildActivity(ForceUpdateActivity.class).setup().get();
        activity.findViewById(R.id.btn_get_new_app).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // With the new app not installed, the button falls back to a market link for its package.
        assertEquals("market://details?id=" + ForceUpdateActivity.NEW_APP_PACKAGE, store.getDataString());

        // Registers a fake package with a MAIN/LAUNCHER activity, so the package manager can
        // resolve a launch intent for it.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = ForceUpdateActivity.NEW_APP_PACKAGE;
        pm.installPackage(info);
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        activity.findViewById(R.id.btn_get_new_app).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // After the install, the same button must open that launcher activity instead of the
        // store.
        assertEquals(main, opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
