package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.MilestonesFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

/**
 * Stateless; every build() call returns a new MilestonesFragment.
 */
public class MilestonesFragmentBuilder implements FragmentBuilder {
	
	
	@Override
	public NavigationFragment build() {
		return MilestonesFragment.newInstance();
	}
}
