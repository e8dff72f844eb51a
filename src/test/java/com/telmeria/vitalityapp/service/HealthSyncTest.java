/*
 * Tests the periodic upload of health records. Records are inserted into the health library's
 * resolver, the member signs in, the sync alarm is fired, and the service it starts reads the data
 * and sends it to the test server. noHealthService resets the library's static availability,
 * grants and data before and after every test, since that state outlives a single test.
 * Preferences named last_shealth_day_synced plus the type hold the day from which each type is
 * next read; tests check that they advance after an upload and stay put when the server refuses
 * it. One test checks step grouping on its own.
 */
package com.telmeria.vitalityapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.telmeria.stubserver.DeviceRoutes;
import com.telmeria.stubserver.Member;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.broadcast_receiver.HVSHealthBroadcastReceiver;
import com.telmeria.vitalityapp.model.HealthActivity;
import com.telmeria.vitalityapp.model.HealthDataSource;
import com.telmeria.vitalityapp.model.HealthValue;
import com.telmeria.vitalityapp.util.HealthActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HealthSyncTest extends HostCase {

    /**
     * Type names serve as resolver keys and, appended to the marker name, as preference keys;
     * synced() drops their 19-character prefix, leaving step_count and the like.
     */
    private static final String STEPS = "com.samsung.health.step_count";
    private static final String WEIGHT = "com.samsung.health.weight";
    private static final String SLEEP = "com.samsung.health.sleep";
    private static final String FOOD = "com.samsung.health.food_intake";

    private Member member;

    @Before
    public void prepare() throws Exception {
        member = server.state().member("jsmith");
        // Clears whatever an earlier test left, then makes the service available; grants stay off
        // until a test sets them.
        noHealthService();
        HealthDataStore.setServiceAvailable(true);
    }

    /** The health service stand-in keeps static state: no service, no grants, no data. */
    @After
    public void noHealthService() {
        HealthDataStore.setServiceAvailable(false);
        for (String type : new String[]{STEPS, WEIGHT, SLEEP, FOOD}) {
            HealthPermissionManager.setPermission(type, false);
        }
        HealthDataResolver.clearData();
    }

    /** Epoch milliseconds of the hour of the day so many days ago. */
    private static long at(int daysAgo, double hour) {
        // Local midnight of that day plus the fractional hour in milliseconds: at(2, 6.5) is 06:30
        // two days ago, and at(0, 0.2) is twelve minutes after today's midnight.
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                + (long) (hour * 3600000);
    }

    private static void insert(String type, Object... keysAndValues) {
        Map<String, Object> row = new HashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Every row gets the same package name, and deviceuuid defaults to phone unless the caller
        // gave one, as steps does.
        row.put("pkg_name", "com.sec.android.app.shealth");
        row.putIfAbsent("deviceuuid", "phone");
        HealthDataResolver.insertData(type, row);
    }

    private static void steps(int daysAgo, double hour, int count, String device) {
        // One step record lasting an hour from the given hour.
        insert(STEPS, "count", count, "start_time", at(daysAgo, hour), "end_time", at(daysAgo, hour + 1), "deviceuuid", device);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowAlarmManager.ScheduledAlarm syncAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Returns the alarm aimed at the health broadcast receiver, or null once it has been
            // cancelled or was never set.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(HVSHealthBroadcastReceiver.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the sync alarm and starts the service that its receiver asks for. */
    private static HVHealthService fireSyncAlarm() throws Exception {
        // Fires the alarm, lets the receiver run, skips other started services until the health
        // service appears, then runs it with start id 1.
        alarms().fireAlarm(syncAlarm());
        HostRun.idleUntil(() -> true);
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(HVHealthService.class.getName()));
        return Robolectric.buildService(HVHealthService.class, started).create().startCommand(0, 1).get();
    }

    /** What the server recorded of the member's health data: type and source, then the values. */
    private String synced() {
        // The TreeMap sorts keys (short type, day, source) so the printed string has a fixed order
        // for comparison.
        Map<String, String> synced = new TreeMap<>();
        for (DeviceRoutes.Record r : member.area(DeviceRoutes.Health.class).activities.values()) {
            synced.put(r.type.substring(19) + " " + r.day + " " + r.source, r.values.toString());
        }
        return synced.toString();
    }

    @Test
    public void alarmSendsTheDataSinceTheLastSyncedDay() throws Exception {
        // All four types are granted.
        for (String type : new String[]{STEPS, WEIGHT, SLEEP, FOOD}) {
            HealthPermissionManager.setPermission(type, true);
        }
        // Only the later step records are expected upstream: the two phone records two days ago
        // sum to 6000 + 5000 = 11000, and the watch's 3000 stays separate by device.
        steps(12, 9, 12000, "phone");
        steps(2, 8, 6000, "phone");
        steps(2, 17, 5000, "phone");
        steps(2, 10, 3000, "watch");
        insert(WEIGHT, "weight", 80.5f, "height", 180, "start_time", at(3, 7));
        insert(WEIGHT, "weight", 80.1f, "height", 180, "start_time", at(1, 7));
        // Sleep from 23:00 three days ago to 06:30 two days ago lasts 7.5 h, 27000 s, filed under
        // the day it started.
        insert(SLEEP, "start_time", at(3, 23), "end_time", at(2, 6.5), "create_time", at(2, 6.6));
        insert(FOOD, "start_time", at(1, 12.5), "create_time", at(1, 12.6), "meal_type", 100002, "calorie", 450,
                "amount", 1, "name", "Oatmeal", "unit", "bowl");

        // Signed in with the health service granted: the sync alarm is set.
        HostRun.signIn("jsmith", "Vitality1");
        assertNotNull(syncAlarm());
        // Weight is marked synced up to midnight two days ago, so the record from three days ago
        // is skipped and only yesterday's 80.1 kg is sent.
        HostRun.preferences().edit().putLong("last_shealth_day_synced" + WEIGHT, at(2, 0)).apply();
        int points = member.points();
        HVHealthService service = fireSyncAlarm();
        assertTrue(HostRun.idleUntil(() -> shadowOf(service).isStoppedBySelf()));

        String src = " com.sec.android.app.shealth/";
        assertEquals("{food_intake " + LocalDate.now().minusDays(1) + src + "phone={calorie=450 kcal, meal_type=100002, food_info=1 bowl Oatmeal}, "
                + "sleep " + LocalDate.now().minusDays(3) + src + "phone={sleep=27000 s}, "
                + "step_count " + LocalDate.now().minusDays(2) + src + "phone={count=11000 count}, "
                + "step_count " + LocalDate.now().minusDays(2) + src + "watch={count=3000 count}, "
                + "weight " + LocalDate.now().minusDays(1) + src + "phone={weight=80.1 kg, height=180 cm}}", synced());
        // The upload earns 50 points.
        assertEquals(points + 50, member.points());
        long today = at(0, 0);
        // After a successful upload each type's marker has reached today or later.
        for (String type : new String[]{STEPS, WEIGHT, SLEEP, FOOD}) {
            assertTrue(HostRun.preferences().getLong("last_shealth_day_synced" + type, 0) >= today);
        }

        // Synced minutes ago: the next alarm sends nothing.
        steps(0, 0.2, 800, "phone");
        HVHealthService again = fireSyncAlarm();
        assertTrue(HostRun.idleUntil(() -> shadowOf(again).isStoppedBySelf()));
        // Still the five records listed above: the new 800 steps were not sent.
        assertEquals(5, member.area(DeviceRoutes.Health.class).activities.size());
    }

    @Test
    public void aDayTheServerRefusesIsSentAgainNextTime() throws Exception {
        HealthPermissionManager.setPermission(SLEEP, true);
        insert(SLEEP, "start_time", at(3, 23), "end_time", at(2, 6.5), "create_time", at(2, 6.6));
        HostRun.signIn("jsmith", "Vitality1");
        // Without the member key the server does not know whose data it is.
        HostRun.preferences().edit().remove("ENCRYPTED_MEMBER_GEN_KEY").apply();
        HVHealthService refused = fireSyncAlarm();
        assertTrue(HostRun.idleUntil(() -> shadowOf(refused).isStoppedBySelf()));
        assertEquals("{}", synced());
        // After the refusal the sleep marker stays at midnight two days ago, the day the sleep
        // record ends, so the next run reads it again.
        assertEquals(at(2, 0), HostRun.preferences().getLong("last_shealth_day_synced" + SLEEP, 0));

        // Restoring the key lets the same sleep record through.
        HostRun.preferences().edit().putString("ENCRYPTED_MEMBER_GEN_KEY", member.encryptedMemberGenKey).apply();
        HVHealthService service = fireSyncAlarm();
        assertTrue(HostRun.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals("{sleep " + LocalDate.now().minusDays(3) + " com.sec.android.app.shealth/phone={sleep=27000 s}}", synced());
    }

    @Test
    public void groupingStepsTwiceGivesTheSameTotal() {
        HealthDataSource phone = new HealthDataSource("com.sec.android.app.shealth", "phone");
        List<HealthActivity> read = Arrays.asList(
                new HealthActivity("2024-05-02 08:00:00 +0000", true, phone, STEPS, Arrays.asList(new HealthValue(6000, "count", "count"))),
                new HealthActivity("2024-05-02 17:00:00 +0000", true, phone, STEPS, Arrays.asList(new HealthValue(5000, "count", "count"))));
        HealthActivityUtils utils = new HealthActivityUtils();
        // Grouping twice must give 11000 both times and leave the first input's value at 6000, so
        // groupSteps must not add into the records it reads.
        assertEquals(11000, utils.groupSteps(read).get(0).getValues().get(0).getValue(), 0);
        assertEquals(11000, utils.groupSteps(read).get(0).getValues().get(0).getValue(), 0);
        assertEquals(6000, read.get(0).getValues().get(0).getValue(), 0);
    }

    @Test
    public void withoutGrantOrServiceNothingIsSent() throws Exception {
        // Only sleep is granted, so the 9000 steps must not be sent.
        HealthPermissionManager.setPermission(SLEEP, true);
        steps(2, 8, 9000, "phone");
        insert(SLEEP, "start_time", at(3, 23), "end_time", at(2, 6.5), "create_time", at(2, 6.6));
        HostRun.signIn("jsmith", "Vitality1");
        HVHealthService service = fireSyncAlarm();
        assertTrue(HostRun.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals("{sleep " + LocalDate.now().minusDays(3) + " com.sec.android.app.shealth/phone={sleep=27000 s}}", synced());

        // The health service is gone: the sync alarm is cancelled.
        HealthDataStore.setServiceAvailable(false);
        // The alarm still starts the service; with the health service unavailable the alarm ends
        // up cancelled and nothing more is sent.
        fireSyncAlarm();
        assertTrue(HostRun.idleUntil(() -> syncAlarm() == null));
        assertEquals(1, member.area(DeviceRoutes.Health.class).activities.size());
    }
}
