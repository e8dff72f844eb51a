/*
 * Contract for objects that create a navigation screen on demand through one build call.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.NavigationFragment;

public interface FragmentBuilder {
	
	public NavigationFragment build();

}
