/*
 * Supplies the dashboard screen through the shared builder interface, creating a fresh instance on
 * every build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.DashboardFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class DashboardFragmentBuilder implements FragmentBuilder{
    @Override
    public NavigationFragment build() {
        return DashboardFragment.newInstance();
    }
}
