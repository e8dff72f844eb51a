/*
 * Handles a beacon-found broadcast by reading the raw beacon bytes from the intent extra. It
 * extracts a 16-byte identifier and a 2-byte major number and raises a check-in notification with
 * them. It then stores tomorrow's midnight as the next scan time and reschedules the scan alarm,
 * which therefore takes the next-day path.
 */
package com.telmeria.vitalityapp.broadcast_receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.beacon.ScanAlarmManager;
import com.telmeria.vitalityapp.util.VitalityNotificationManager;

import roboguice.RoboGuice;

public class BeaconFoundReceiver extends BroadcastReceiver {

    private static final int UUID_LENGTH = 16;
    private static final int UUID_OFFSET = 2;
    /**
     * The major number sits directly after the identifier, at byte offset 2 + 16 = 18.
     */
    private static final int MAJOR_OFFSET = UUID_OFFSET + UUID_LENGTH;

    @Inject
    VitalityNotificationManager vitalityNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcast receivers are not injected by RoboGuice on their own, so members are injected
        // here before vitalityNotificationManager is used.
        RoboGuice.getOrCreateBaseApplicationInjector((Application) context.getApplicationContext()).injectMembers(this);

        byte[] beaconContent = intent.getByteArrayExtra("com.telmeria.vitalityapp.beacon_content");
        byte[] uuidBytes = new byte[UUID_LENGTH];

        int major = parseBE2BytesAsInt(beaconContent, MAJOR_OFFSET);

        System.arraycopy(beaconContent, UUID_OFFSET, uuidBytes, 0, UUID_LENGTH);
        String uuid = bytesToHex(uuidBytes);

        vitalityNotificationManager.notifyCheckIn(major, uuid);

        long nextScan = ScanAlarmManager.getNextDayScanTimeInMillis();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("next_beacon_scan_timestamp", nextScan).apply();

        ScanAlarmManager.startScanAlarmWhenNeeded(context);
    }

    private int parseBE2BytesAsInt(byte[] data, int offset) {
        // Reads data[offset] as the high byte and data[offset + 1] as the low byte. For example,
        // bytes 0x01 0x2C give 300.
        offset++;

        return (data[offset - 1] & 0xFF) << 8 | (data[offset] & 0xFF);
    }

    protected static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    private String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a negative byte into 0–255 before it is split into high and
            // low nibbles, so byte 0xA5 yields "A5".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }

        return new String(hexChars);
    }
}
