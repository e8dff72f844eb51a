/*
 * Supplies the health report screen through the shared builder interface, creating a fresh
 * instance on every build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.HealthReportFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class HealthReportFragmentBuilder implements FragmentBuilder {

    @Override
    public NavigationFragment build() {
        return HealthReportFragment.newInstance();
    }
}
