/*
 * Static status screen that only inflates a fixed layout. Its navigation hooks give the title
 * "Status", highlight Dashboard in the drawer, hide the drawer indicator and name
 * DashboardFragment as parent. StaticPointsStatusFragmentProvider picks it for members who are not
 * flagged as both CAS and H1.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmeria.vitalityapp.R;

public class StaticPointsStatusFragment extends NavigationFragment {

    public static StaticPointsStatusFragment newInstance() {
        return new StaticPointsStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view has no logic, so all content lives in the static_points_status layout.
        return inflater.inflate(R.layout.static_points_status, container, false);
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
