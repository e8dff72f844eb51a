/*
 * Creates a child's parent screen by calling the no-argument constructor of the class the child
 * names and giving it the child's arguments. It returns null when that class is null or cannot be
 * instantiated.
 */
package com.telmeria.vitalityapp.fragment;

public class ParentFragmentFactory {
  public NavigationFragment getParentFragment(NavigationFragment childFragment) {
    Class parentClass = childFragment.getParentFragmentClass();
    NavigationFragment parentFragment = null;
    if (null != parentClass) {
      try {
        parentFragment = (NavigationFragment) parentClass.newInstance();
        parentFragment.setArguments(childFragment.getArguments());
      } catch (InstantiationException ignored) {
      } catch (IllegalAccessException ignored) {
      }
    }
    return parentFragment;
  }
}
