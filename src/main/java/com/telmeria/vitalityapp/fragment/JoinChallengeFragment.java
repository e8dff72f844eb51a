/*
 * Lets the user switch, with a radio group, between sponsored challenges, fetched once when the
 * view is created, and user-created challenges, fetched by submitting a search query. Both results
 * return through the Delegate callbacks, which store the list in sponsoredChallenges or
 * searchResults and pass it to displayChallenges. That method rebuilds the ChallengeListAdapter
 * and drives the two ViewAnimators with the same child indices. The search box is visible only
 * while the user-created option is checked.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.ChallengeListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.SearchUserCreatedChallengesResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.SponsoredChallengesResponseCallbacks;
import com.telmeria.vitalityapp.listener.ChallengeItemClickListener;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.presenter.ChallengePresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class JoinChallengeFragment extends NavigationFragment implements SearchUserCreatedChallengesResponseCallbacks.Delegate, SponsoredChallengesResponseCallbacks.Delegate {

  @InjectView(R.id.switcher) ViewAnimator switcher;
  @InjectView(R.id.empty_result_switcher) ViewAnimator emptyResultsSwitcher;
  @InjectView(R.id.search_box) SearchView challengeSearchBox;
  @InjectView(R.id.challenge_switch) RadioGroup joinChallengeSwitch;
  @InjectView(R.id.challenge_list) ListView challengesListView;

  @Inject ApiClient apiClient;

  private static final int RESULTS_INDEX = 0;
  private static final int EMPTY_RESULTS_INDEX = 1;
  ChallengeListAdapter listAdapter;
  /**
   * Stays null until the first search returns, so checking the user-created option before any
   * search passes null to displayChallenges.
   */
  private List<Challenge> searchResults;
  private List<Challenge> sponsoredChallenges;

  public static JoinChallengeFragment newInstance() {
    return new JoinChallengeFragment();
  }

  @Override public String getActionBarTitle() {
    return getResources().getString(R.string.join_challenge_title);
  }

  @Override public String getDrawerSelection() {
    return "Challenges";
  }

  @Override public boolean getDrawerIndicatorEnabled() {
    return false;
  }

  @Override public Class getParentFragmentClass() {
    return ChallengesFragment.class;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.join_challenge, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Starts on the EMPTY_RESULTS_INDEX child; displayChallenges moves switcher to RESULTS_INDEX
    // once a list arrives.
    switcher.setDisplayedChild(EMPTY_RESULTS_INDEX);
    // Hidden at start; the checked-change listener shows it only while the user-created option is
    // checked.
    challengeSearchBox.setVisibility(View.GONE);

    challengesListView.setOnItemClickListener(new ChallengeItemClickListener(navigator));

    apiClient.getSponsoredChallenges(new SponsoredChallengesResponseCallbacks(getActivity(), switcher, this));

    joinChallengeSwitch.setOnCheckedChangeListener(new JoinChallengeCheckedChangeListener().invoke());

    challengeSearchBox.setOnQueryTextListener(new JoinChallengeQueryTextListener().invoke());
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on every resume, so coming back to this screen logs the event again.
    analytics.logEvent("View_Join_Challenge");
  }

  @Override public void sponsoredChallengesLoaded(List<Challenge> sponsoredChallengeList) {
    sponsoredChallenges = sponsoredChallengeList;
    // The sponsored list is always stored, but if the user-created option is checked when it
    // arrives, searchResults is redrawn instead.
    displayChallenges(isUserCreatedSelected() ? searchResults : sponsoredChallenges);
  }

  @Override public void searchResultsLoaded(List<Challenge> challenges) {
    searchResults = challenges;
    displayChallenges(searchResults);
  }

  private void displayChallenges(List<Challenge> challenges) {
    switcher.setDisplayedChild(RESULTS_INDEX);
    // Clearing the old adapter first empties the list on screen even when the new list is null or
    // empty and no new adapter gets attached.
    if (listAdapter != null) listAdapter.clear();
    // With a null list, switcher still moves to RESULTS_INDEX but emptyResultsSwitcher is left as
    // it was.
    if (challenges != null) {
      List<BaseListItem> content = new ArrayList<>();
      content.addAll(challenges);
      listAdapter = new ChallengeListAdapter(getContext(), new ChallengePresenter(), content);
      // For an empty list only emptyResultsSwitcher changes; the new adapter is built but never
      // set on challengesListView.
      if (challenges.isEmpty()) emptyResultsSwitcher.setDisplayedChild(EMPTY_RESULTS_INDEX);
      else {
        emptyResultsSwitcher.setDisplayedChild(RESULTS_INDEX);
        challengesListView.setAdapter(listAdapter);
      }
    }
  }

  private Boolean isUserCreatedSelected() {
    // With no button checked, getCheckedRadioButtonId returns -1, so this is false and the
    // sponsored list is used.
    return joinChallengeSwitch.getCheckedRadioButtonId() == R.id.individual_button;
  }

  private class JoinChallengeCheckedChangeListener {
    /**
     * A switch fetches nothing; it only redraws whichever cached list matches the checked option.
     */
    public RadioGroup.OnCheckedChangeListener invoke() {
      return new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (isUserCreatedSelected()) {
            challengeSearchBox.setVisibility(View.VISIBLE);
            challengeSearchBox.requestFocus();
            displayChallenges(searchResults);
          } else {
            challengeSearchBox.setVisibility(View.GONE);
            challengeSearchBox.clearFocus();
            displayChallenges(sponsoredChallenges);
          }
        }
      };
    }
  }

  private class JoinChallengeQueryTextListener {
    public SearchView.OnQueryTextListener invoke() {
      return new SearchView.OnQueryTextListener() {
        @Override public boolean onQueryTextSubmit(String query) {
          // Each submit starts a new request whose callback replaces searchResults through
          // searchResultsLoaded; returning true marks the submit as handled.
          apiClient.searchUserCreatedChallenges(query, new SearchUserCreatedChallengesResponseCallbacks(getActivity(), switcher, JoinChallengeFragment.this));
          challengeSearchBox.clearFocus();
          return true;
        }

        @Override public boolean onQueryTextChange(String newText) {
          // Returning false leaves typing to SearchView's default handling, so no request is made
          // per keystroke.
          return false;
        }
      };
    }
  }
}
