/*
 * Supplies the history screen through the shared builder interface, creating a fresh instance on
 * every build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.HistoryFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class HistoryFragmentBuilder implements FragmentBuilder{

    @Override
    public NavigationFragment build() {
        return HistoryFragment.newInstance();
    }
}
