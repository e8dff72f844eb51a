/*
 * A support-library preference whose constructor sets beacon_settings_screen_button as its widget
 * layout, so that button always shows beside the preference.
 */
package com.telmeria.vitalityapp.view;

import android.content.Context;
import android.support.v7.preference.Preference;

import com.telmeria.vitalityapp.R;

public class CustomPreference extends Preference {
    public CustomPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.beacon_settings_screen_button);
    }
}
