/*
 * Checks gym check-in driven by Bluetooth beacons: a signed-in member turns the beacon setting on,
 * a scan result is queued, and firing the scan alarm lets the app decide whether to raise the
 * check-in notification. Tapping the notification or one of its actions sends a pending intent
 * that starts CheckInService; the test runs that service itself and then reads the visits and
 * points on the test server. fireScanAlarm takes the next scheduled alarm, so each test needs the
 * scan alarm to be set first.
 */
package com.telmeria.vitalityapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.telmeria.stubserver.DeviceRoutes;
import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.ForceUpdateActivity;
import com.telmeria.vitalityapp.activity.SettingsActivity;
import com.telmeria.vitalityapp.beacon.ScanAlarmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends HostCase {

    /**
     * UUID the tests use for the gym beacon; they pair it with different major values, and major
     * 99 draws the server's refusal.
     */
    private static final String GYM = "1A273733033FFC07DDB37EFC75FFFE35";

    private Member member;
    private Context app;

    @Before
    public void prepare() throws Exception {
        member = server.state().member("jsmith");
        app = RuntimeEnvironment.getApplication();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification checkInNotification() {
        // The check-in notification uses id 2; null means it is not showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    private List<String> visits() {
        // Visits the test server recorded for the member, one string each.
        return member.area(DeviceRoutes.CheckIns.class).visits;
    }

    /** Signs in and switches the check-in setting on (Bluetooth on); a beacon with the UUID is in range. */
    private void beaconOn(String uuid, int major) throws Exception {
        Activity vitality = HostRun.signIn("jsmith", "Vitality1");
        // Declares BLE support and turns the adapter on, so the beacon setting can be switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(vitality).clickMenuItem(R.id.settings);
        // Builds the settings activity from the intent the menu click started, since the click
        // only records the start.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(vitality).getNextStartedActivity()).setup().get();
        for (int step = 0; step < 2; step++) {
            HostRun.idleUntil(() -> true);
            ((PreferenceFragmentCompat) ((SettingsActivity) settings).getSupportFragmentManager()
                    .findFragmentById(R.id.settings_activity_frame)).findPreference("beacon_preference").performClick();
        }
        // iBeacon advertisement: Apple's manufacturer data 02 15, UUID, major, minor, power.
        byte[] ad = new BigInteger("1AFF4C000215" + uuid + String.format("%04X", major) + "0001C5", 16).toByteArray();
        // The hex string is parsed as one number; its first byte, 1A, is below 80, so toByteArray
        // adds no sign byte and returns the advertisement bytes as written. Major 18 is formatted
        // as 0012.
        ScanRecord record = ScanRecord.parseFromBytes(ad);
        // Queued on the shadow scanner with RSSI -60, so the app's scan can report this beacon.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0));
    }

    /** Fires the scan alarm (there must be one). */
    private void fireScanAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The next alarm must target the scan-start receiver, so a different alarm coming first
        // fails here.
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith(".BLeStartScanBroadcastReceiver"));
        alarms().fireAlarm(alarm);
        HostRun.idleUntil(() -> true);
    }

    /** Sends the notification's intent and runs the check-in service that it starts. */
    private void send(PendingIntent intent) throws Exception {
        intent.send();
        Intent started;
        // Skips other started services until CheckInService's intent appears; if none was started,
        // getNextStartedService returns null and the loop throws.
        do {
            started = shadowOf((android.app.Application) app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(CheckInService.class.getName()));
        // The service is built and its intent handled directly, on the test's thread.
        Robolectric.buildIntentService(CheckInService.class, started).create().handleIntent();
    }

    @Test
    public void gymBeaconRaisesTheCheckInAndCheckInRecordsTheVisit() throws Exception {
        beaconOn(GYM, 18);
        fireScanAlarm();
        Notification shown = checkInNotification();
        assertEquals(app.getString(R.string.check_in_notification_title), shadowOf(shown).getContentTitle().toString());
        assertEquals(app.getString(R.string.check_in_notification_body), shadowOf(shown).getContentText().toString());
        assertEquals(app.getString(R.string.not_now), shown.actions[0].title.toString());
        assertEquals(app.getString(R.string.check_in), shown.actions[1].title.toString());
        // The next scan is tomorrow.
        assertEquals(ScanAlarmManager.getNextDayScanTimeInMillis(), alarms().peekNextScheduledAlarm().triggerAtTime);

        // Points are read before checking in, since a recorded visit adds 20.
        int points = member.points();
        send(shown.actions[1].actionIntent);
        assertTrue(HostRun.idleUntil(() -> checkInNotification() == null));
        // The visit is recorded with the location's name and address and today's date.
        assertEquals("[Tailspin, 1700 Demo Ave, Anytown TN on " + LocalDate.now() + "]", visits().toString());
        assertEquals(points + 20, member.points());
    }

    @Test
    public void notNowDismissesAndATapChecksInAndOpensTheUpdateScreen() throws Exception {
        beaconOn(GYM, 21);
        fireScanAlarm();
        // Not now removes the notification without recording a visit.
        send(checkInNotification().actions[0].actionIntent);
        assertNull(checkInNotification());
        assertTrue(visits().isEmpty());

        // A second alarm raises it again; tapping its body checks in and also starts
        // ForceUpdateActivity.
        fireScanAlarm();
        send(checkInNotification().contentIntent);
        assertTrue(HostRun.idleUntil(() -> checkInNotification() == null));
        assertEquals(1, visits().size());
        Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void checkInAtALocationOutsideTheProgrammeShowsTheServersMessage() throws Exception {
        // With major 99 the server refuses: its message is toasted, the notification stays and no
        // visit is recorded.
        beaconOn(GYM, 99);
        fireScanAlarm();
        send(checkInNotification().actions[1].actionIntent);
        assertTrue(HostRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("This location does not take part in the programme.", ShadowToast.getTextOfLatestToast());
        assertNotNull(checkInNotification());
        assertTrue(visits().isEmpty());
    }

    @Test
    public void anotherBeaconIsNotAGymAndTheScanIsSetAgain() throws Exception {
        // A beacon with a different UUID: no notification, and no alarm is pending right after the
        // scan.
        beaconOn("32955A4E560847B3AA46DD8A774ADEC7", 20);
        fireScanAlarm();
        assertNull(alarms().peekNextScheduledAlarm());
        // After eight seconds of main-looper time a new scan alarm is pending, and fireScanAlarm
        // checks that it again targets the scan receiver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(checkInNotification());
        assertNotNull(alarms().peekNextScheduledAlarm());
        fireScanAlarm();
    }
}
