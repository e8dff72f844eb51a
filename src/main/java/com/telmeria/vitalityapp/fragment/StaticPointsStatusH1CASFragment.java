/*
 * H1CAS variant of the static status screen, returned by StaticPointsStatusFragmentProvider when
 * both membership flags are true. It inflates its own fixed layout and otherwise repeats the plain
 * variant's title, drawer selection, hidden indicator and DashboardFragment parent.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmeria.vitalityapp.R;

public class StaticPointsStatusH1CASFragment extends NavigationFragment {

    public static StaticPointsStatusH1CASFragment newInstance() {
        return new StaticPointsStatusH1CASFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Differs from the plain status fragment only in this layout id.
        return inflater.inflate(R.layout.static_points_status_h1_cas, container, false);
    }

    @Override
    public String getActionBarTitle() {
        return "Status";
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
