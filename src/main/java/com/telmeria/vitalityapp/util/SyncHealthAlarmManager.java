/*
 * Schedules and cancels the repeating alarm that broadcasts to HVSHealthBroadcastReceiver for
 * Samsung Health sync. Both methods build an equal PendingIntent, with the same receiver and
 * request code 0, and that equality is what lets cancel find the alarm that start registered.
 */
package com.telmeria.vitalityapp.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.broadcast_receiver.HVSHealthBroadcastReceiver;

public class SyncHealthAlarmManager {
    public static void startSHealthSyncAlarm(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent queryIntent = new Intent(context, HVSHealthBroadcastReceiver.class);
        //FLAG_UPDATE_CURRENT reuses the same pending intent, so a repeated start replaces the previous alarm.
        PendingIntent pendingQueryIntent = PendingIntent.getBroadcast(context, 0, queryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC uses wall-clock time and does not wake the device. The first broadcast is due
        // immediately, and later ones follow every SYNC_ALARM_INTERVAL_IN_MILLIS.
        alarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis(),
                Constants.SHealth.SYNC_ALARM_INTERVAL_IN_MILLIS,
                pendingQueryIntent);
    }

    public static void cancelSHealthSyncAlarm(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent queryIntent = new Intent(context, HVSHealthBroadcastReceiver.class);
        // This must match the intent used when starting; a different request code or receiver
        // would leave the alarm running.
        PendingIntent pendingQueryIntent = PendingIntent.getBroadcast(context, 0, queryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingQueryIntent);
    }
}
