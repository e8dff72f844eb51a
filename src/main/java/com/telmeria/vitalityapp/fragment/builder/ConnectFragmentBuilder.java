/*
 * Supplies the connect screen through the shared builder interface, creating a fresh instance on
 * each build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.ConnectFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class ConnectFragmentBuilder implements FragmentBuilder {
	
	@Override
	public NavigationFragment build() {
		return ConnectFragment.newInstance();
	}
}
