package com.telmeria.vitalityapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MenuItem;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.fragment.BeaconSettingsFragment;
import com.telmeria.vitalityapp.fragment.SettingsFragment;

/**
 * Hosts the settings screens in R.id.settings_activity_frame: SettingsFragment first, then the
 * beacon settings and the location list on the back stack. With the "show_beacon_preference"
 * extra the beacon settings open at once.
 */
public class SettingsActivity extends AuthorizedActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_activity_frame, SettingsFragment.newInstance())
                    .commit();
            if (getIntent().getBooleanExtra("show_beacon_preference", false)) {
                showBeaconSettings();
            }
        }
    }

    /**
     * Called for the beacon entry of the settings screen, which names BeaconSettingsFragment as
     * its fragment.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        showBeaconSettings();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back one screen, and leaves the activity from the first one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showBeaconSettings() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_activity_frame, BeaconSettingsFragment.newInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit();
    }
}
