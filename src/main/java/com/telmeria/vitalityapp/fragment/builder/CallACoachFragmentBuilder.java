/*
 * Supplies the call-a-coach screen through the shared builder interface, creating a fresh instance
 * on every build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.CallACoachFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class CallACoachFragmentBuilder implements FragmentBuilder {
    @Override
    public NavigationFragment build() {
        return CallACoachFragment.newInstance();
    }
}
