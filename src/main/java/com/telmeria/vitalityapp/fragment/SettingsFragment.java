/*
 * Settings screen loaded from XML, with a push-notification switch, a beacon sub-screen and a
 * consent entry. The consent entry is visible only when a stored flag is true, and opens a web
 * page. onResume records the switch state and shows the beacon flag as the sub-screen's summary.
 * onPause compares the switch against that record and starts the register or unregister service
 * only when it changed.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.service.GCMRegistrationIntentService;
import com.telmeria.vitalityapp.service.GCMUnregisterIntentService;

public class SettingsFragment extends PreferenceFragmentCompat {

    private PreferenceScreen preferenceBeaconScreen;
    private SwitchPreferenceCompat settingsSwitchEnableNotification;
    /**
     * Switch state captured in onResume and compared in onPause. This relies on onResume always
     * running before onPause.
     */
    private boolean switchPreferenceInitialValue;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are inflated here rather than in onCreatePreferences, which is left empty.
        // The findPreference lookups below work only after this call.
        addPreferencesFromResource(R.xml.settings_screen);
        settingsSwitchEnableNotification = (SwitchPreferenceCompat) getPreferenceManager().findPreference("push_notification_preference");
        preferenceBeaconScreen = (PreferenceScreen) getPreferenceManager().findPreference("beacon_preference");
        Preference canUpdateConsent = findPreference("can_update_consent");
        // Same key as the preference itself. If it is missing, the default of false hides the
        // entry.
        boolean isDCOnlyUser = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("can_update_consent", false);
        if(isDCOnlyUser){
        	canUpdateConsent.setVisible(true);
	        canUpdateConsent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	            @Override
	            public boolean onPreferenceClick(Preference preference) {
	            	 // Read again at click time, so clearing the flag after the screen opened
	            	 // stops the page from opening.
	            	 boolean isDCOnlyUser = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("can_update_consent", false);
	                 if(isDCOnlyUser){
	                    // ACTION_VIEW hands the URI to whatever app handles it, usually a browser.
	                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vitality-portal.example/direct-connect-logon?dcURL=HJI/wmxeVnDoUiiS6vaRoGnGXgH7aE36RQdtu869OkXQ0YKLy3NAQKzl3dgQmsGo2g8ZOQsvN5BDwOpMiF1KGjBweSfh4%2Bvf05MglakuAO2AT5/UueAxdNCDB7bty20V5XlEPfiJsnvBWAbXP1E/7Wt9jo6SlEM=&dcAKA=MqcA9ztAOBTe&dcPO=19&dcEA=1"));
	                    getActivity().startActivity(intent);
                     }
	                // Returning false leaves the click unconsumed, so any default handling of the
	                // preference still runs.
	                return false;
	            }
	        });
        }else {
        	canUpdateConsent.setVisible(false);
        }
       
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.settings);
        switchPreferenceInitialValue = settingsSwitchEnableNotification.isChecked();
        // Re-read on every resume, so a change made in the beacon sub-screen shows in the summary
        // on return.
        boolean preferenceBeaconBoolean = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("beacon_preference",false);
        if(preferenceBeaconBoolean)
       	 preferenceBeaconScreen.setSummary(getString(R.string.on_text));
        else
        	preferenceBeaconScreen.setSummary(getString(R.string.off_text));
    }

    @Override
    public void onPause() {
        super.onPause();
        checkRegisterGCM();
    }

    private void checkRegisterGCM() {
        boolean currentSwitchValue = settingsSwitchEnableNotification.isChecked();
        // On at resume and off at pause starts the unregister service. Toggling on, off and back
        // on starts nothing.
        if (currentSwitchValue != switchPreferenceInitialValue) {
            if (currentSwitchValue) {
                registerGCM();
            } else {
                unregisterGCM();
            }
        }
    }

    private void registerGCM() {
        Intent intent = new Intent(getActivity(), GCMRegistrationIntentService.class);
        getActivity().startService(intent);
    }

    private void unregisterGCM() {
        Intent intent = new Intent(getActivity(), GCMUnregisterIntentService.class);
        getActivity().startService(intent);
    }
}
