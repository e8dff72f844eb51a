/*
 * Supplies the challenges screen through the shared builder interface, creating a fresh instance
 * on every build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.ChallengesFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class ChallengesFragmentBuilder implements FragmentBuilder {

    @Override
    public NavigationFragment build() {
        return ChallengesFragment.newInstance();
    }
}
