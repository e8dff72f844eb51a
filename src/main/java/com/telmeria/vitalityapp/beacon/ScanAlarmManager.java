/*
 * Schedules the broadcast that starts a BLE beacon scan. A stored "next_beacon_scan_timestamp"
 * preference decides between a short delay and the next midnight. Every schedule and cancel builds
 * the same PendingIntent, with request code 0 and the same receiver. Setting a new alarm therefore
 * replaces the pending one, and cancel removes whichever alarm is set.
 */
package com.telmeria.vitalityapp.beacon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.broadcast_receiver.BLeStartScanBroadcastReceiver;
import com.telmeria.vitalityapp.provider.DateProvider;

import java.util.Calendar;

public class ScanAlarmManager {

    public static boolean shouldScanNow(Context context) {
        // With no stored value, the default 0 lies in the past, so the first run scans right away.
        long nextScanTimeStamp = PreferenceManager.getDefaultSharedPreferences(context).getLong("next_beacon_scan_timestamp", 0);
        long currentTime = System.currentTimeMillis();

        return nextScanTimeStamp < currentTime;
    }

    public static void startScanAlarmWhenNeeded(Context context) {
        if (ScanAlarmManager.shouldScanNow(context)) {
            startScanAlarm(context);
        } else {
            startScanAlarmNextDay(context);
        }
    }

    public static void startScanAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, BLeStartScanBroadcastReceiver.class);
        // FLAG_UPDATE_CURRENT keeps one matching PendingIntent for this receiver and request code,
        // so am.set overwrites any earlier scan alarm instead of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires 15 seconds from now
        am.set(AlarmManager.RTC, System.currentTimeMillis() + Constants.Beacon.DEFAULT_BLE_SCAN_INTERVAL_MS, pi);
    }

    public static void startScanAlarmNextDay(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, BLeStartScanBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC uses wall-clock time and does not wake a sleeping device, so delivery can come later
        // than the target, at the next wake.
        am.set(AlarmManager.RTC, getNextDayScanTimeInMillis(), pi);
    }

    public static void cancelScanAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, BLeStartScanBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    public static long getNextDayScanTimeInMillis() {
        // Next day 00:00:00:0000
        Calendar c = Calendar.getInstance();
        // DAY_OF_YEAR rolls over month and year ends, so 31 December moves to 1 January of the
        // following year before the time is cleared.
        c.add(Calendar.DAY_OF_YEAR, 1);

        return DateProvider.cleanTimeInfo(c.getTime()).getTime();
    }

}
