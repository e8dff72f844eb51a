/*
 * Chooses which static status screen to show from two shared-preference flags. getFragment always
 * returns a new instance of one of the two variants and never returns null.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.inject.Inject;

public class StaticPointsStatusFragmentProvider {

    private SharedPreferences sharedPreferences;

    @Inject
    public StaticPointsStatusFragmentProvider(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Nullable
    public NavigationFragment getFragment() {
        NavigationFragment fragment;
        // Only when both flags are true is the H1CAS variant used.
        if (isH1CASMember()) {
            fragment = StaticPointsStatusH1CASFragment.newInstance();
        } else {
            fragment = StaticPointsStatusFragment.newInstance();
        }
        return fragment;
    }

    public boolean isH1CASMember() {
        // Missing keys default to false, so a member with no stored flags gets the plain screen.
        return sharedPreferences.getBoolean("is_CAS_member", false)
                && sharedPreferences.getBoolean("is_H1_member", false);
    }
}
