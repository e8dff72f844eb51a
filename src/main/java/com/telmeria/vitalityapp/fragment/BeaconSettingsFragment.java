/*
 * Settings screen for beacon notifications, built from an XML preference resource. Turning the
 * switch on checks for Bluetooth LE support and an enabled adapter before scheduling the scan
 * alarm. If the adapter is missing or off, the user is asked to enable Bluetooth, and the alarm is
 * scheduled in onActivityResult once the answer is RESULT_OK. Turning the switch off cancels the
 * alarm. The location button replaces the settings frame with a LocationListFragment and adds that
 * step to the back stack.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.beacon.ScanAlarmManager;
import com.telmeria.vitalityapp.provider.BluetoothAdapterProvider;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class BeaconSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Request code for the Bluetooth enable prompt. onActivityResult matches on it to recognise
     * the answer.
     */
    private int REQUEST_ENABLE_BT = 1;

    @Inject
    BluetoothAdapterProvider mBluetoothAdapterProvider;

    public static BeaconSettingsFragment newInstance() {
        return new BeaconSettingsFragment();

    }

    /**
     * Left empty because the preferences are loaded in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the injector for the fragment
        RoboInjector injector = RoboGuice.getInjector(this.getActivity());
        // Non-view members are injected here, before hasBLeSupport can use
        // mBluetoothAdapterProvider. View members are injected in onViewCreated, once the view
        // exists.
        injector.injectMembersWithoutViews(this);

        addPreferencesFromResource(R.xml.beacon_settings_screen);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.beacon_settings_title);

        // These keys must match the ones declared in beacon_settings_screen for findPreference to
        // locate the preferences.
        SwitchPreferenceCompat enableNotification = (SwitchPreferenceCompat) getPreferenceManager().findPreference("beacon_preference");
        Preference locationListButton = getPreferenceManager().findPreference("location_preference_button");

        enableNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((boolean) newValue) {
                    // Enable notifications
                    if (hasBLeSupport()) {
                        // Schedule the scan
                        scheduleScanStart();
                    }
                } else {
                    //Disable Notifications
                    ScanAlarmManager.cancelScanAlarm(getActivity().getApplicationContext());
                }
                // The change is always accepted, including the case where hasBLeSupport returned
                // false. Scheduling then waits for the enable prompt's answer.
                return true;
            }
        });

        // Set the onPreferenceClick Listener
        locationListButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Get a FragmentManager and a FragmentTransaction
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                LocationListFragment fragment = new LocationListFragment();

                // Replaces the content of the host activity's settings_activity_frame container.
                ft.replace(R.id.settings_activity_frame, fragment);
                // Add the transaction to the back stack.  This should make the back button return to this view
                ft.addToBackStack(null);
                ft.commit();

                return true;
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get the injector for the fragment
        RoboInjector injector = RoboGuice.getInjector(this.getActivity());
        injector.injectViewMembers(this);

    }

    private boolean hasBLeSupport() {

        // Device doesn't support Bluetooth LE
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without LE support the user only sees a toast, and no enable prompt is shown.
            Toast.makeText(getActivity(), R.string.error_no_ble_support, Toast.LENGTH_SHORT).show();
            return false;
        }

        BluetoothAdapter mBluetoothAdapter = mBluetoothAdapterProvider.getInstance();
        // No usable Bluetooth adapter, ask user to enable
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // Ask to enable bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back to onActivityResult under this request code.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_ENABLE_BT) {
            // Only RESULT_OK schedules the scan. If the user declines, no alarm is scheduled.
            if (resultCode == Activity.RESULT_OK) {
                // Schedule the alarm
                scheduleScanStart();
            }
        }
    }

    private void scheduleScanStart() {
        // Schedule the scan
        ScanAlarmManager.startScanAlarmWhenNeeded(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
