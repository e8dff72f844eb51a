package com.telmeria.vitalityapp.broadcast_receiver;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.beacon.ScanAlarmManager;
import com.telmeria.vitalityapp.provider.BluetoothAdapterProvider;

import java.util.Collections;

/**
 * Fired by the alarm of {@link ScanAlarmManager}. Scans over Bluetooth LE for the gym beacon for
 * {@link Constants.Beacon#DEFAULT_BLE_SCAN_PERIOD_MS}. The first match goes to
 * {@link BeaconFoundReceiver}, which notifies the member and arms the next day's scan; with no
 * match the alarm is armed again to fire after the scan interval. Nothing happens while the beacon
 * setting is off or Bluetooth LE is unavailable.
 */
public class BLeStartScanBroadcastReceiver extends BroadcastReceiver {

    /**
     * Beacons carry their UUID and major in the manufacturer data of this company id.
     */
    private static final int APPLE_COMPANY_ID = 0x004C;

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        if (!PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(Constants.BEACON_PREFERENCE, false)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }
        BluetoothAdapter adapter = new BluetoothAdapterProvider().getInstance();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        new BeaconScan(appContext, adapter.getBluetoothLeScanner(), goAsync()).start();
    }

    /**
     * One scan period. It ends at the first match, on a scan failure or when the period is over,
     * whichever comes first, and then releases the broadcast.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class BeaconScan extends ScanCallback implements Runnable {
        private final Context context;
        private final BluetoothLeScanner scanner;
        private final PendingResult pendingResult;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean ended;

        BeaconScan(Context context, BluetoothLeScanner scanner, PendingResult pendingResult) {
            this.context = context;
            this.scanner = scanner;
            this.pendingResult = pendingResult;
        }

        void start() {
            ScanFilter filter = new ScanFilter.Builder()
                    .setManufacturerData(APPLE_COMPANY_ID, Constants.Beacon.UUID_FILTER_DATA_PROD, Constants.Beacon.MASK)
                    .build();
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            scanner.startScan(Collections.singletonList(filter), settings, this);
            handler.postDelayed(this, Constants.Beacon.DEFAULT_BLE_SCAN_PERIOD_MS);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            end(result.getScanRecord().getManufacturerSpecificData(APPLE_COMPANY_ID));
        }

        @Override
        public void onScanFailed(int errorCode) {
            end(null);
        }

        /**
         * The scan period is over without a match.
         */
        @Override
        public void run() {
            end(null);
        }

        private void end(byte[] beaconContent) {
            if (ended) {
                return;
            }
            ended = true;
            handler.removeCallbacks(this);
            scanner.stopScan(this);
            if (beaconContent != null) {
                // Sent explicitly, so it reaches the receiver whatever the platform's limits on
                // implicit broadcasts.
                Intent beaconFound = new Intent(Constants.Beacon.ACTION_BEACON_FOUND)
                        .setClass(context, BeaconFoundReceiver.class)
                        .putExtra(Constants.Beacon.EXTRA_BEACON_CONTENT, beaconContent);
                context.sendBroadcast(beaconFound);
            } else {
                ScanAlarmManager.startScanAlarm(context);
            }
            pendingResult.finish();
        }
    }
}
