/*
 * Supplies the HA categories screen through the shared builder interface, creating a fresh
 * instance on every build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.HACategoriesFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class HACategoriesFragmentBuilder implements FragmentBuilder {
	
	
	@Override
	public NavigationFragment build() {
		return HACategoriesFragment.newInstance();
	}
}
