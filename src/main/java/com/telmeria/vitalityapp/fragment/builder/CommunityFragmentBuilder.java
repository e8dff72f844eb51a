/*
 * Supplies the community screen through the shared builder interface, creating a fresh instance on
 * each build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.CommunityFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class CommunityFragmentBuilder implements FragmentBuilder {
	
	@Override
	public NavigationFragment build() {
		return CommunityFragment.newInstance();
	}
}
