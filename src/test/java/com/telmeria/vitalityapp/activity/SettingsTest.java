/*
 * Drives the settings screen of a signed-in main activity under Robolectric and checks the
 * push-notification switch, the consent link and the beacon scanning settings against the stub
 * server. The helpers open SettingsActivity from the main activity's menu and look up preferences
 * in whichever fragment currently fills the settings frame. They also drain the application's
 * started-service queue, then run the push (un)registration services by hand. The push test looks
 * for started services only after pausing the activity, so the order of clicks, pause and resume
 * carries meaning.
 */
package com.telmeria.vitalityapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.telmeria.stubserver.DashboardRoutes;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.fragment.BeaconSettingsFragment;
import com.telmeria.vitalityapp.fragment.SettingsFragment;
import com.telmeria.vitalityapp.service.GCMRegistrationIntentService;
import com.telmeria.vitalityapp.service.GCMUnregisterIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends HostCase {


    /**
     * Clicks the menu item, then builds SettingsActivity from the exact intent the main activity
     * recorded as started and runs it through setup, so any extras set by the menu handler reach
     * it.
     */
    private static ActivityController<SettingsActivity> openSettings(VitalityActivity vitality) {
        shadowOf(vitality).clickMenuItem(R.id.settings);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(vitality).getNextStartedActivity()).setup();
    }

    private static Fragment frame(Activity activity) throws Exception {
        // The result is ignored and the condition is already true, so this is called only for its
        // effect on queued work, such as fragment transactions committed by a click, before the
        // frame is read.
        HostRun.idleUntil(() -> true);
        return ((SettingsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.settings_activity_frame);
    }

    private static Preference preference(Activity activity, String key) throws Exception {
        // The cast throws ClassCastException while a non-preference fragment, such as the location
        // list, fills the frame.
        return ((PreferenceFragmentCompat) frame(activity)).findPreference(key);
    }

    /** The push (un)registration service started since the last look, or null (other services skipped). */
    private static Intent startedPushService() {
        Intent started;
        // Skips each started service whose class name lacks ".GCM", so other services started on
        // sign-in or resume do not upset the ordering checks; the loop ends with null once the
        // queue is empty.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().contains(".GCM"));
        return started;
    }

    private static void runStartedService(Class<? extends IntentService> expected) {
        Intent started = startedPushService();
        // Fails if the next push service is of the other kind; if none was started, getComponent
        // throws on the null intent.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, so the stub
        // server sees the request before the next line.
        Robolectric.buildIntentService(expected, started).create().handleIntent();
    }

    @Test
    public void pushSwitchRegistersAndUnregisters() throws Exception {
        VitalityActivity vitality = (VitalityActivity) HostRun.signIn("jsmith", "Vitality1");
        // The lambdas below read this map each time they are evaluated.
        Map<String, String> tokens = server.state().member("jsmith").area(DashboardRoutes.PushTokens.class).byDevice;
        runStartedService(GCMRegistrationIntentService.class);
        assertTrue(HostRun.idleUntil(() -> tokens.size() == 1));
        // Kept so the last check can tell that registering again stored a different token.
        String first = tokens.values().iterator().next();

        ActivityController<SettingsActivity> settings = openSettings(vitality);
        // Hidden for this member, unlike the member in consentAndBeaconSettings.
        assertFalse(preference(settings.get(), "can_update_consent").isVisible());
        Preference push = preference(settings.get(), "push_notification_preference");
        push.performClick();
        settings.pause();
        // One click switches push off; after the pause, the next push service must be the
        // unregister one.
        runStartedService(GCMUnregisterIntentService.class);

        settings.resume();
        push.performClick();
        push.performClick();
        settings.pause();
        // Off and on again before a pause: no push service starts at all.
        assertNull(startedPushService());
        settings.resume();
        push.performClick();
        settings.pause();
        runStartedService(GCMRegistrationIntentService.class);
        // Switching on and pausing registers again, and the server ends up with a token other than
        // first.
        assertTrue(HostRun.idleUntil(() -> !first.equals(tokens.values().iterator().next())));
    }

    @Test
    public void consentAndBeaconSettings() throws Exception {
        VitalityActivity vitality = (VitalityActivity) HostRun.signIn("asomember", "Vitality3");
        SettingsActivity settings = openSettings(vitality).get();
        Preference consent = preference(settings, "can_update_consent");
        assertTrue(consent.isVisible());
        consent.performClick();
        // Tapping consent opens an https view intent rather than an in-app screen.
        Intent logon = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, logon.getAction());
        assertEquals("https", logon.getData().getScheme());

        Preference beacon = preference(settings, "beacon_preference");
        assertEquals(settings.getString(R.string.off_text), beacon.getSummary());
        beacon.performClick();
        // The frame now holds BeaconSettingsFragment, where the beacon_preference key is looked up
        // again and names the scan switch.
        assertTrue(frame(settings) instanceof BeaconSettingsFragment);

        // Switched on with Bluetooth off: the enable request, then the scan alarm.
        shadowOf(settings.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Bluetooth LE is reported present but the adapter is off, so switching scans on must
        // first ask to enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        Preference scan = preference(settings, "beacon_preference");
        scan.performClick();
        Intent enable = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // No alarm while the enable request is pending; only the RESULT_OK result schedules one.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(settings).receiveResult(enable, Activity.RESULT_OK, null);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        scan.performClick();
        // A second click switches scanning off and cancels the alarm; the third leaves it on,
        // which the summary checked at the end depends on.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        scan.performClick();

        preference(settings, "location_preference_button").performClick();
        // The location button puts a list fragment in the frame, expected to hold 26 rows.
        assertEquals(26, ((ListFragment) frame(settings)).getListAdapter().getCount());
        // Two back presses pop the location list and then the beacon screen.
        settings.onBackPressed();
        settings.onBackPressed();
        assertTrue(frame(settings) instanceof SettingsFragment);
        assertEquals(settings.getString(R.string.on_text), preference(settings, "beacon_preference").getSummary());
    }
}
