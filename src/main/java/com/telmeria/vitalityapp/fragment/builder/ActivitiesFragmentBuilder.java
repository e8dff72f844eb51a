/*
 * Supplies the activities screen through the shared builder interface, creating a fresh instance
 * on every build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.ActivitiesFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class ActivitiesFragmentBuilder implements FragmentBuilder {
    @Override
    public NavigationFragment build() {
        return ActivitiesFragment.newInstance();
    }
}
