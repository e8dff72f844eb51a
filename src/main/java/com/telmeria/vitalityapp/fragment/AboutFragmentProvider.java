/*
 * Chooses which About screen to show from two stored preference flags. The H1/CAS variant is used
 * only when both "is_CAS_member" and "is_H1_member" are true, and the plain screen otherwise. A
 * missing flag counts as false.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.inject.Inject;

public class AboutFragmentProvider {
    private SharedPreferences sharedPreferences;

    @Inject
    public AboutFragmentProvider(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Nullable
    public NavigationFragment getFragment() {
        NavigationFragment fragment;
        if (isH1CASMember()) {
            fragment = AboutH1CASFragment.newInstance();
        } else {
            fragment = AboutFragment.newInstance();
        }
        return fragment;
    }

    public boolean isH1CASMember() {
        return sharedPreferences.getBoolean("is_CAS_member", false) && sharedPreferences.getBoolean("is_H1_member", false);
    }
}
