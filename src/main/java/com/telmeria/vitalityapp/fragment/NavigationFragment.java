/*
 * Base class for the app's screens. On attach it takes a navigator from the host activity, and on
 * each new view it sets the background and pushes the fragment's title, drawer selection and
 * indicator flag to it, so subclasses only supply those values. It also gives subclasses an
 * injected Analytics, cancels pending callbacks on every pause, and compares fragments by class
 * and arguments in isSameAs.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.analytics.Analytics;
import com.telmeria.vitalityapp.api.CallbackManagingInvocationHandler;

import java.util.Objects;

import javax.inject.Inject;

import roboguice.fragment.RoboFragment;

public abstract class NavigationFragment extends RoboFragment {

  protected DescendentNavigator navigator;
  @Inject
  protected Analytics analytics;

  @Inject
  protected CallbackManagingInvocationHandler callbackManagingInvocationHandler;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement DescendentNavigatorProvider, or this cast throws.
    navigator = ((DescendentNavigatorProvider) activity).getNavigator();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.setBackgroundResource(R.color.default_background);

    // These values are read once per view. A subclass whose title changes afterwards, as after a
    // load, has to push it again itself.
    navigator.setActionBarTitle(getActionBarTitle());
    navigator.setDrawerSelection(getDrawerSelection());
    navigator.setDrawerIndicatorEnabled(getDrawerIndicatorEnabled());
  }

  @Override
  public void onPause() {
    super.onPause();
    // Runs on every pause, asking the injected handler to cancel whatever callbacks are still
    // pending.
    callbackManagingInvocationHandler.cancelPendingCallbacks();
  }

  /**
   * Two fragments count as the same when they share a class and have equal arguments. Two
   * instances without arguments match, while one with arguments and one without do not.
   */
  public boolean isSameAs(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    NavigationFragment that = (NavigationFragment) other;

    Bundle args = getArguments();
    Bundle thoseArgs = that.getArguments();

    if (args == thoseArgs) {
      return true;
    }

    // Bundle does not override equals, so the keys and their values are compared.
    if (args != null && thoseArgs != null && args.keySet().equals(thoseArgs.keySet())) {
      for (String key : args.keySet()) {
        // Objects.equals treats two nulls as equal and otherwise uses each value's own equals, so
        // array values compare by reference.
        if (!Objects.equals(args.get(key), thoseArgs.get(key))) {
          return false;
        }
      }
      return true;
    }

    return false;
  }

  public abstract String getActionBarTitle();

  public abstract String getDrawerSelection();

  public abstract boolean getDrawerIndicatorEnabled();

  /**
   * Specify which fragment should be the "parent" of this fragment.
   */
  public abstract Class getParentFragmentClass();

  public interface DescendentNavigatorProvider {
    public DescendentNavigator getNavigator();
  }

  public interface DescendentNavigator {
    public void swapToSubFragment(@NonNull RoboFragment fragment);

    public void swapToFragmentAt(@NonNull String fragmentClass);

    public void swapToFragment(String fragmentClass);

    public void popBackStack();

    public void popBackStack(String drawerSelection);

    public void setActionBarTitle(String actionBarTitle);

    public void setDrawerSelection(String drawerSelection);

    public void setDrawerIndicatorEnabled(Boolean drawerIndicatorEnabled);
  }
}
