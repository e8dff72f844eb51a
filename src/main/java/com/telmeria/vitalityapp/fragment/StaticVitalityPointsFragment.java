/*
 * Static Vitality Points screen that inflates a fixed layout and adds no behaviour of its own. It
 * is titled "Vitality Points", keeps Dashboard selected in the drawer, hides the drawer indicator
 * and reports DashboardFragment as its parent.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmeria.vitalityapp.R;

public class StaticVitalityPointsFragment extends NavigationFragment {

    public static StaticVitalityPointsFragment newInstance() {
        return new StaticVitalityPointsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All content lives in the static_vitality_points layout.
        return inflater.inflate(R.layout.static_vitality_points, container, false);
    }

    @Override
    public String getActionBarTitle() {
        return "Vitality Points";
    }

    @Override
    public String getDrawerSelection() {
        return "Dashboard";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return DashboardFragment.class;
    }

}
