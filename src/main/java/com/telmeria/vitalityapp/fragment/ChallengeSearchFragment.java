/*
 * Searches one challenge's leaderboard either by individual or by team, chosen by a radio switch,
 * and opens the details of the team behind a tapped result. A submitted query or a change of mode
 * runs performSearch, which sends the query and the challenge id to the ApiClient along with a
 * fresh callbacks object that reports back to this fragment. The loaded callbacks fill the
 * matching injected adapter and flip resultSwitcher between the list and the not-found view. The
 * checked state of individualButton decides which adapter the list shows, which request is sent
 * and which adapter a click reads from.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.TeamListAdapter;
import com.telmeria.vitalityapp.adapter.TeamMemberWithTeamInfoListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.ChallengeSearchTeamMembersResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.ChallengeSearchTeamsResponseCallbacks;
import com.telmeria.vitalityapp.model.Team;
import com.telmeria.vitalityapp.model.TeamMember;

import java.util.List;

import roboguice.inject.InjectView;

public class ChallengeSearchFragment extends NavigationFragment
        implements ChallengeSearchTeamMembersResponseCallbacks.Delegate,
        ChallengeSearchTeamsResponseCallbacks.Delegate {

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String CHALLENGE_ID_ARGUMENT = "challenge_id";

    /**
     * Child positions inside resultSwitcher; they must follow the order of that switcher's
     * children in the layout.
     */
    private static final int RESULTS_LIST_INDEX = 0;
    private static final int NOT_FOUND_INDEX = 1;

    @Inject
    ApiClient apiClient;

    /**
     * Both adapters live as long as the fragment, and switching mode only swaps which one listView
     * shows, so each keeps its last results.
     */
    @Inject
    TeamListAdapter teamListAdapter;
    @Inject
    TeamMemberWithTeamInfoListAdapter individualListAdapter;

    @InjectView(R.id.search_box)
    SearchView searchView;
    @InjectView(R.id.leaderboard_switch)
    RadioGroup leaderboardSwitch;

    @InjectView(R.id.search_result_list)
    ListView listView;

    @InjectView(R.id.individual_button)
    RadioButton individualButton;

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    @InjectView(R.id.empty_result_switcher)
    ViewSwitcher resultSwitcher;

    /**
     * Stays null until onCreate, then goes unchanged into every search request and into the team
     * details fragment.
     */
    private String challengeId = null;

    public static ChallengeSearchFragment newInstance(String challengeId) {
        ChallengeSearchFragment fragment = new ChallengeSearchFragment();

        Bundle args = new Bundle();
        args.putString(CHALLENGE_ID_ARGUMENT, challengeId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment has to be built through
        // newInstance.
        challengeId = getArguments().getString(CHALLENGE_ID_ARGUMENT, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setQueryListener();
        setListItemClickListener();

        // The hint and adapter are swapped before the current text is searched again, so the
        // answer lands in the adapter now on screen. With a blank query, the adapter keeps
        // whatever it held before.
        leaderboardSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.individual_button) {
                    searchView.setQueryHint(getString(R.string.search_individual_hint));
                    listView.setAdapter(individualListAdapter);
                } else {
                    searchView.setQueryHint(getString(R.string.search_team_hint));
                    listView.setAdapter(teamListAdapter);
                }
                performSearch(searchView.getQuery().toString());
            }
        });
    }

    private void setQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // A submit is the only action that starts a search. Returning true marks it as
            // handled, and clearFocus takes focus off the box once the request has gone out.
            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so typing
                // alone sends no request.
                return false;
            }
        });
    }

    private void performSearch(String query) {
        // Whitespace-only text such as "  " trims to "" and sends nothing. For any other text, the
        // untrimmed query is what gets sent.
        if (!query.trim().isEmpty()) {
            if (individualButton.isChecked()) {
                // Each request gets a new callbacks object. Both modes hand it the same switcher,
                // and the answer returns through challengeSearchIndividualsLoaded or
                // challengeSearchTeamsLoaded.
                ChallengeSearchTeamMembersResponseCallbacks searchResponseCallbacks =
                        new ChallengeSearchTeamMembersResponseCallbacks(getActivity(), switcher, this);

                apiClient.getChallengeSearchTeamMembers(challengeId, query, searchResponseCallbacks);
            } else {
                ChallengeSearchTeamsResponseCallbacks searchResponseCallbacks =
                        new ChallengeSearchTeamsResponseCallbacks(getActivity(), switcher, this);

                apiClient.getChallengeSearchTeams(challengeId, query, searchResponseCallbacks);
            }
        }
    }

    private void setListItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is read from the adapter that matches the radio state. The
                // checked-change listener and onResume set that same adapter on the list, so the
                // position and the adapter agree.
                String teamId;
                if (individualButton.isChecked()) {
                    // In individual mode the team opened is the tapped member's own team.
                    teamId = individualListAdapter.getItem(position).getTeamId();
                } else {
                    teamId = teamListAdapter.getItem(position).getId();
                }

                navigator.swapToSubFragment(MyChallengeTeamDetailsFragment.newInstance(challengeId, teamId));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches the adapter that matches the radio state on every resume, including after
        // the view is recreated.
        ListAdapter adapter = individualButton.isChecked() ? individualListAdapter : teamListAdapter;
        listView.setAdapter(adapter);

        // Each resume forces the soft keyboard up and puts focus in the search box, so the user
        // can type at once.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
        searchView.requestFocus();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.search_title);
    }

    @Override
    public String getDrawerSelection() {
        return "Challenges";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        // Reports ChallengeEnrollingFragment as this screen's parent.
        return ChallengeEnrollingFragment.class;
    }

    @Override
    public void challengeSearchTeamsLoaded(List<Team> teams) {
        teamListAdapter.setTeams(teams);
        // An empty list shows the not-found view; any result shows the list. A late answer of the
        // other mode leaves the shared view to the mode shown.
        if (!individualButton.isChecked()) {
            resultSwitcher.setDisplayedChild(teams.isEmpty() ? NOT_FOUND_INDEX : RESULTS_LIST_INDEX);
        }
        // Logged for every team answer, including empty ones and answers for the mode not shown.
        analytics.logEvent("Team_Leaderboard_Searched");
    }

    @Override
    public void challengeSearchIndividualsLoaded(List<TeamMember> members) {
        // The adapter is filled even when team mode is showing, but resultSwitcher is only touched
        // if individual mode is still selected.
        individualListAdapter.setMembers(members);
        if (individualButton.isChecked()) {
            resultSwitcher.setDisplayedChild(members.isEmpty() ? NOT_FOUND_INDEX : RESULTS_LIST_INDEX);
        }
        analytics.logEvent("Individual_Leaderboard_Searched");
    }
}
