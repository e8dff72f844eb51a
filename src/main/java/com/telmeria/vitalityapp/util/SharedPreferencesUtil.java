/*
 * Reads membership flags from SharedPreferences, where a missing key counts as false.
 * isH1CASMember needs both the CAS and H1 flags set, while isLimitedNimMember reads a single flag.
 */
package com.telmeria.vitalityapp.util;

import android.content.SharedPreferences;

import com.google.inject.Inject;

public class SharedPreferencesUtil {
    private SharedPreferences sharedPreferences;

    @Inject
    public SharedPreferencesUtil(SharedPreferences sharedPreferences) {

        this.sharedPreferences = sharedPreferences;
    }

    public boolean isH1CASMember() {
        return sharedPreferences.getBoolean("is_CAS_member", false)
                && sharedPreferences.getBoolean("is_H1_member", false);
    }

    public boolean isLimitedNimMember() {
        return sharedPreferences.getBoolean("is_Limited_NIM_member", false);
    }
}
